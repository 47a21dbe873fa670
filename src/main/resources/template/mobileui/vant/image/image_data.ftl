${instanceKey}Fit: '${(props.fit)!"fill"}'

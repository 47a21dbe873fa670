${id}Count: ${(props.count)!5}

get() {
        return { position: ${bindPosition}, location: ${bindLocation} };
      },
      set(value) {
        ${bindPosition} = value ? value.position : '';
        ${bindLocation} = value ? value.location : '';
      }

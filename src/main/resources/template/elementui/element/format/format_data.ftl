that: this

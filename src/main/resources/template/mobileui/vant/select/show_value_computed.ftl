get() {
      let self = this;
<#if bindData??>      let option = (self.${id}Options || []).find(item => item.value === self.${bindData});
      return option ? option.name : '';
<#else>      return '';
</#if>    },
    set(name) {
<#if bindData??>      let self = this;
      let option = (self.${id}Options || []).find(item => item.name === name);
      if (option) {
        self.${bindData} = option.value;
      }
</#if>    }

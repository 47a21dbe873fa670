window.open('/office/template?type=' + encodeURIComponent('${(pageOfficeType!'')?js_string}'));

type = type.toLowerCase().replace(/jpg/i, 'jpeg');
let match = type.match(/png|jpeg|bmp|gif/);
return 'image/' + (match ? match[0] : 'png');

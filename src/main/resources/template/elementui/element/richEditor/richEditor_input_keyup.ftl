let input = e.target;
input.style.width = Math.max(input.value.length, String(input.placeholder || '').length, 1) + 'em';

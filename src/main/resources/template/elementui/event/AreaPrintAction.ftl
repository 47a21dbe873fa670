{
const ${areaInstanceKey}PrintRef = self.$refs.${areaInstanceKey}Ref;
const ${areaInstanceKey}PrintDom = ${areaInstanceKey}PrintRef && ${areaInstanceKey}PrintRef.$el ? ${areaInstanceKey}PrintRef.$el : ${areaInstanceKey}PrintRef;
if (${areaInstanceKey}PrintDom) {
  const printWindow = window.open('', '_blank');
  printWindow.document.write(${areaInstanceKey}PrintDom.outerHTML);
  printWindow.document.close();
  printWindow.print();
  printWindow.close();
}
}

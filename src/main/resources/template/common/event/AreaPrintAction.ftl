{
const printRef = self.$refs.${areaInstanceKey}Ref;
const printDom = printRef && printRef.$el ? printRef.$el : printRef;
if (printDom) {
  const printWindow = window.open('', '_blank');
  printWindow.document.write(printDom.outerHTML);
  printWindow.document.close();
  printWindow.print();
  printWindow.close();
}
}

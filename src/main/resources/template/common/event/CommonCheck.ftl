{
const checkResult = arguments[0];
const errorMsg = checkResult && checkResult.errorMsg ? checkResult.errorMsg : '';
if (checkResult && checkResult.result === false) {
  ${error!}
} else {
  ${success!}
}
}

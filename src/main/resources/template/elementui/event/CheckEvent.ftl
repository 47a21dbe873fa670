{
let ${formIns}FromCheckResult = true;
${content}
if (!${formIns}FromCheckResult) {
  return;
}
}

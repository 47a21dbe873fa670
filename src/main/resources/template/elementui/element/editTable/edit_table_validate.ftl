let table = self.$refs.${instanceKey}TableRef;
let errMap = table ? await table.validate(true).catch((err) => err) : null;
let success = !errMap;
self.${instanceKey}Check = success;
if (callback && typeof callback === 'function') {
    callback(success, formCheck);
}
return success;

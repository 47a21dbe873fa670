// 当前应用的数据源、租户与路由信息
export const dbName = '${dsName!}';
export const tenantId = '${tenantId!}';
export const appName = '${appName!}';
export const appRoutePrefix = '${appRoutePrefix!}';

<PoTree ref="${instanceKey}PoTreeRef" :db-name="dbName"<#if hospital??> :hospital="true"</#if> @confirm="${instanceKey}BindPoTreeForIParam"></PoTree>

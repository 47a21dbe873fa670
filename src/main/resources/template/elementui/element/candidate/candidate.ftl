<div class="${className}"${attrsCode}${eventsCode}>
<el-table :data="${instanceKey}CandidateData" @selection-change="${instanceKey}HandleCandidateChange" @row-dblclick="${instanceKey}AddRow"><el-table-column type="selection" width="40"></el-table-column><el-table-column prop="${candidateName}"></el-table-column></el-table>
<div><el-button icon="el-icon-arrow-right" @click="${instanceKey}Add"></el-button><el-button icon="el-icon-d-arrow-right" @click="${instanceKey}AddAll"></el-button><el-button icon="el-icon-arrow-left" @click="${instanceKey}Del"></el-button><el-button icon="el-icon-d-arrow-left" @click="${instanceKey}DelAll"></el-button></div>
<el-table :data="${refData}" @selection-change="${instanceKey}HandleSelectedChange" @row-dblclick="${instanceKey}DelRow"><el-table-column type="selection" width="40"></el-table-column><el-table-column prop="${selectName}"></el-table-column></el-table>
</div>

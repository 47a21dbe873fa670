<div class="${className}"${attrsCode}${eventsCode}>
<el-upload :action="${instanceKey}UploadApi" list-type="picture-card" multiple :file-list="${instanceKey}FileList" :auto-upload="<#if props.setUpSecurityLevel?? && props.setUpSecurityLevel?is_boolean && props.setUpSecurityLevel>false<#else>true</#if>" :disabled="${instanceKey}Disabled"<#if props.limit?? && props.limit?is_number && (props.limit > 0)> :limit="${props.limit}" :on-exceed="${instanceKey}HandleExceed"</#if> :before-upload="${instanceKey}BeforeUpload" :on-success="${instanceKey}UploadSuccess" :on-remove="${instanceKey}HandleRemove" :on-change="${instanceKey}_UploadChange"<#if props.setUpSecurityLevel?? && props.setUpSecurityLevel?is_boolean && !props.setUpSecurityLevel && props.uploadApi??> :http-request="${instanceKey}_UploadAuto"</#if>><i class="el-icon-plus"></i></el-upload>
<#if props.setUpSecurityLevel?? && props.setUpSecurityLevel?is_boolean && props.setUpSecurityLevel>
<el-dialog class="fileUploadDialog" :visible.sync="${instanceKey}Show" :show-close="${instanceKey}ShowClose" :close-on-click-modal="${instanceKey}IsClickClose" :before-close="${instanceKey}_Close" append-to-body>
<div class="fileUploadDialogBody" v-loading="${instanceKey}showLoading">
<vxe-table class="fileUploadTable" ref="${instanceKey}TableRef" :data="${instanceKey}ImageData" :edit-rules="${instanceKey}EditRules" :edit-config="{ trigger: 'click', mode: 'cell', activeMethod: ${instanceKey}_ActiveCellMethod }" @checkbox-all="${instanceKey}_SelectAll" @checkbox-change="${instanceKey}_SelectRow">
<vxe-column width="40"><template><i class="drag-btn el-icon-rank"></i></template></vxe-column>
<vxe-column type="checkbox" width="40"></vxe-column>
<vxe-column field="fileName" title="文件名"></vxe-column>
<vxe-column field="securityLevel" title="密级" :edit-render="{}"><template #edit="{ row }"><el-select v-model="row.securityLevel"><el-option v-for="item in ${instanceKey}degreeList" :key="item.value" :label="item.label" :value="item.value"></el-option></el-select></template></vxe-column>
</vxe-table>
<el-button class="deleteUploadBtn" @click="${instanceKey}_DeleteUpload">删除</el-button>
<el-dropdown @command="${instanceKey}SecurityUpload"><el-button class="securityUploadBtn">设置密级</el-button><el-dropdown-menu slot="dropdown"><el-dropdown-item v-for="item in ${instanceKey}degreeList" :key="item.value" :command="item.value">{{ item.label }}</el-dropdown-item></el-dropdown-menu></el-dropdown>
<#if props.uploadApi??><el-button class="confirmUploadBtn" type="primary" @click="${instanceKey}_ConfirmUpload">确定</el-button></#if>
<el-button class="cancelUploadBtn" @click="${instanceKey}_CancelUpload">取消</el-button>
</div>
</el-dialog>
</#if>
</div>

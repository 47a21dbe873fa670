<div class="${className}"${attrsCode}${eventsCode}>
<el-upload :action="${instanceKey}UploadApi" list-type="picture-card" :limit="1" :file-list="${instanceKey}FileList" :auto-upload="<#if props.setUpSecurityLevel?? && props.setUpSecurityLevel?is_boolean && props.setUpSecurityLevel>false<#else>true</#if>" :disabled="${instanceKey}Disabled" :before-upload="${instanceKey}BeforeUpload" :on-success="${instanceKey}UploadSuccess" :on-remove="${instanceKey}HandleRemove" :on-preview="${instanceKey}HandlePreview" :on-change="${instanceKey}_UploadChange"<#if props.setUpSecurityLevel?? && props.setUpSecurityLevel?is_boolean && !props.setUpSecurityLevel && props.uploadApi??> :http-request="${instanceKey}_UploadAuto"</#if>><i class="el-icon-plus"></i></el-upload>
<#if props.setUpSecurityLevel?? && props.setUpSecurityLevel?is_boolean && props.setUpSecurityLevel>
<el-dialog class="fileUploadDialog" :visible.sync="${instanceKey}Show" :show-close="${instanceKey}ShowClose" :close-on-click-modal="${instanceKey}IsClickClose" :before-close="${instanceKey}_Close" append-to-body>
<div class="fileUploadDialogBody" v-loading="${instanceKey}showLoading">
<vxe-table class="fileUploadTable" :data="${instanceKey}ImageData" :edit-rules="${instanceKey}EditRules" :edit-config="{ trigger: 'click', mode: 'cell', activeMethod: ${instanceKey}_ActiveCellMethod }">
<vxe-column field="fileName" title="文件名"></vxe-column>
<vxe-column field="securityLevel" title="密级" :edit-render="{}"><template #edit="{ row }"><el-select v-model="row.securityLevel"><el-option v-for="item in ${instanceKey}degreeList" :key="item.value" :label="item.label" :value="item.value"></el-option></el-select></template></vxe-column>
</vxe-table>
<#if props.uploadApi??><el-button class="confirmUploadBtn" type="primary" @click="${instanceKey}_ConfirmUpload">确定</el-button></#if>
<el-button class="cancelUploadBtn" @click="${instanceKey}_CancelUpload">取消</el-button>
</div>
</el-dialog>
</#if>
</div>

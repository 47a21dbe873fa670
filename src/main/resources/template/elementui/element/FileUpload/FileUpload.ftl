<div class="${className}"${attrsCode}${eventsCode}>
<el-button :disabled="${instanceKey}Disabled" @click="${instanceKey}Show = true">上传</el-button>
<el-dialog class="fileUploadDialog" :visible.sync="${instanceKey}Show" :show-close="${instanceKey}ShowClose" :close-on-click-modal="${instanceKey}IsClickClose" :before-close="${instanceKey}_Close" append-to-body>
<div class="fileUploadDialogBody">
<el-upload action="" :show-file-list="false" :auto-upload="false"<#if !(singleUpload?? && singleUpload?is_boolean && singleUpload)> multiple</#if> :on-change="${instanceKey}_UploadChange"><el-button>选择文件</el-button></el-upload>
<vxe-table class="fileUploadTable" ref="${instanceKey}TableRef" :data="${instanceKey}Data" :edit-rules="${instanceKey}EditRules" :edit-config="{ trigger: 'click', mode: 'cell', activeMethod: ${instanceKey}_ActiveCellMethod }" @checkbox-all="${instanceKey}_SelectAll" @checkbox-change="${instanceKey}_SelectRow">
<vxe-column width="40"><template><i class="drag-btn el-icon-rank"></i></template></vxe-column>
<vxe-column type="checkbox" width="40"></vxe-column>
<vxe-column field="fileName" title="文件名"></vxe-column>
<#if setUpSecurityLevel?? && setUpSecurityLevel?is_boolean && setUpSecurityLevel>
<vxe-column field="securityLevel" title="密级" :edit-render="{}"><template #edit="{ row }"><el-select v-model="row.securityLevel"><el-option v-for="item in ${instanceKey}degreeList" :key="item.value" :label="item.label" :value="item.value"></el-option></el-select></template></vxe-column>
</#if>
</vxe-table>
<#if showProgress?? && showProgress>
<el-progress v-show="${instanceKey}ShowProgress" :percentage="${instanceKey}Percentage"></el-progress>
</#if>
<el-button class="deleteUploadBtn" @click="${instanceKey}_DeleteUpload">删除</el-button>
<#if setUpSecurityLevel?? && setUpSecurityLevel?is_boolean && setUpSecurityLevel>
<el-dropdown @command="${instanceKey}SecurityUpload"><el-button class="securityUploadBtn">设置密级</el-button><el-dropdown-menu slot="dropdown"><el-dropdown-item v-for="item in ${instanceKey}degreeList" :key="item.value" :command="item.value">{{ item.label }}</el-dropdown-item></el-dropdown-menu></el-dropdown>
</#if>
<#if props.uploadApi?? && props.uploadApi?has_content>
<el-button class="confirmUploadBtn" type="primary" @click="${instanceKey}_ConfirmUpload">确定</el-button>
</#if>
<el-button class="cancelUploadBtn" @click="${instanceKey}_CancelUpload">取消</el-button>
</div>
</el-dialog>
</div>

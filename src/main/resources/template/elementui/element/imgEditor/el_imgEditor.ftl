<div class="${className}"${attrsCode}${eventsCode}>
<el-upload action="" list-type="picture-card" :auto-upload="false" :file-list="${instanceKey}FileList" :on-change="${instanceKey}successImg" :disabled="${instanceKey}Readonly"><i class="el-icon-plus"></i><template #file="{ file }"><img class="el-upload-list__item-thumbnail" :src="file.url"/><span class="el-upload-list__item-actions"><span @click="${instanceKey}handlePictureCardPreview(file)"><i class="el-icon-zoom-in"></i></span><span @click="${instanceKey}handlePictureCardEdit(file, $event)"><i class="el-icon-edit"></i></span><span @click="${instanceKey}handleDownload(file)"><i class="el-icon-download"></i></span><span @click="${instanceKey}handleRemove(file)"><i class="el-icon-delete"></i></span></span></template></el-upload>
<el-dialog :visible.sync="${instanceKey}PreviewVisible" append-to-body><img width="100%" :src="${instanceKey}PreviewUrl"/></el-dialog>
<el-dialog :visible.sync="${instanceKey}DialogVisible" :before-close="${instanceKey}handleDialogClose" @opened="${instanceKey}initCanvas" append-to-body>
<div><el-button @click="${instanceKey}changeEditMode('arrow')">箭头</el-button><el-button @click="${instanceKey}changeEditMode('line')">画笔</el-button><el-button @click="${instanceKey}undo">撤销</el-button><el-button type="primary" @click="${instanceKey}saveCanvas">保存</el-button></div>
<canvas ref="${instanceKey}CanvasRef" width="${insWidth!800}" height="${insHeight!600}" @mousedown="${instanceKey}showCanvas" @mousemove="${instanceKey}visible" @mouseup="${instanceKey}invisible"></canvas>
</el-dialog>
</div>

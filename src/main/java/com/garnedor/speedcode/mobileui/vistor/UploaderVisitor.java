/*
 * Turns an uploader component's props into render parameters, element attributes, page data
 * entries, imports and generated methods for a Vant uploader template. visit registers the
 * template and then runs renderAttrs, renderData and renderMethod, each reading the component's
 * props and writing into the component and the shared Ctx. Data entries and most method names are
 * prefixed with the component's instance key, so each uploader gets its own entries. renderMethod
 * fills one dataMap step by step and renders every method template from it, so a value put there
 * earlier (referData, uploadApi, id, maxSize) is visible to each later template.
 */
package com.garnedor.speedcode.mobileui.vistor;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.StrUtil;

import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传组件的数据模板渲染实现
 */
public class UploaderVisitor implements VoidVisitor {

    /**
     * <p>
     * 解析组件
     * </p>
     *
     * @param lcdpComponent 解析的组件
     * @param ctx           上下文参数
     * @throws Exception
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 注册模板路径
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/uploader/" + "vant_uploader.ftl");

	    renderAttrs(lcdpComponent,ctx);
        //准备数据，渲染模板需要的数据
	    renderData(lcdpComponent, ctx);

        // Reads the props again rather than anything set by the two earlier steps, and produces
        // the page's JavaScript methods and imports.
        renderMethod(lcdpComponent, ctx);

    }

	/**
	 * Sets the ref attribute, then copies a prop into a render param only when it is non-empty and
	 * differs from a default value, so resultType "dataUrl", uploadIcon "photograph" or imageFit
	 * "cover" add no param at all.
	 */
	private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
		//准备数据，渲染模板需要的数据
		lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");

     	//配置项渲染
	    Map<String, Object> props =  lcdpComponent.getProps();
	    Map<String,Object> accept = (Map<String, Object>) props.get("accept");
	    if(ToolUtil.isNotEmpty(props.get("resultType")) && !props.get("resultType").toString().equals("dataUrl")) {
		    lcdpComponent.addRenderParam("resultType",props.get("resultType").toString());
	    }

	    if(ToolUtil.isNotEmpty(props.get("uploadIcon")) && !props.get("uploadIcon").toString().equals("photograph")) {
		    lcdpComponent.addRenderParam("uploadIcon",props.get("uploadIcon").toString());
	    }

	    if(ToolUtil.isNotEmpty(props.get("uploadText")) && !props.get("uploadText").toString().equals("")){
		    lcdpComponent.addRenderParam("uploadText",props.get("uploadText").toString());
	    }

	    if(ToolUtil.isNotEmpty(props.get("imageFit")) && !props.get("imageFit").toString().equals("cover")) {
		    lcdpComponent.addRenderParam("imageFit",props.get("imageFit").toString());
	    }

	    // Any non-empty maxCount is passed, under the hyphenated key "max-count".
	    if(ToolUtil.isNotEmpty(props.get("maxCount"))){
		    lcdpComponent.addRenderParam("max-count",props.get("maxCount").toString());
	    }

	    // disabled becomes both a render param and a data entry, e.g. key "up1" with disabled true
	    // gives "up1Disabled:true,".
	    if(ToolUtil.isNotEmpty(props.get("disabled"))){
		    lcdpComponent.addRenderParam("disabled",props.get("disabled").toString());
			ctx.addData(lcdpComponent.getInstanceKey()+"Disabled:"+props.get("disabled")+",");
	    }

	    // hidden is bound through v-show to the negated data entry "<key>Hidden", so the element
	    // shows while that entry is false.
	    if(ToolUtil.isNotEmpty(props.get("hidden"))){
		    lcdpComponent.addAttr("v-show","!"+lcdpComponent.getInstanceKey()+"Hidden");
			ctx.addData(lcdpComponent.getInstanceKey()+ "Hidden: " + props.get("hidden"));
	    }



	}


	/**
	 * Declares per-instance page state (an empty file list, a popup flag and a PDF URL) and
	 * registers pdfVue as a component. For previewImage, deletable, previewFullImage and lazyLoad
	 * the render param holds the data entry's name, not the value, so the template binds to page
	 * data.
	 */
	private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
	    //准备数据，渲染模板需要的数据
		String id = lcdpComponent.getInstanceKey();
		lcdpComponent.addRenderParam("instanceKey", id);

		// Entries are written as "name: value," fragments, e.g. key "up1" gives "up1FileList:
		// [],".
		ctx.addData(id + "FileList: [],");
		ctx.addData(id + "showPop: false,");
		ctx.addData(id + "pdfUrl: '',");
		// The matching pdfVue import is added at the end of renderMethod.
		ctx.addComponent("pdfVue");
		//配置项渲染
		Map<String, Object> props =  lcdpComponent.getProps();
		if(ToolUtil.isNotEmpty(props.get("previewImage"))) {
			// E.g. previewImage false with key "up1" gives param "up1PreviewImage" and data
			// "up1PreviewImage:false,".
			lcdpComponent.addRenderParam("previewImage", id + "PreviewImage");
			ctx.addData(id + "PreviewImage:" + props.get("previewImage").toString() + ",");
		}

		if(ToolUtil.isNotEmpty(props.get("deletable")) && !"".equals(props.get("deletable").toString())) {
			lcdpComponent.addRenderParam("deletable", id + "Deletable");
			ctx.addData(id + "Deletable:" + props.get("deletable").toString() + ",");
		}
		if(ToolUtil.isNotEmpty(props.get("previewFullImage"))) {
			lcdpComponent.addRenderParam("previewFullImage", id + "PreviewFullImage");
			ctx.addData(id + "PreviewFullImage:" + props.get("previewFullImage").toString() + ",");
		}

		if(ToolUtil.isNotEmpty(props.get("lazyLoad"))) {
			lcdpComponent.addRenderParam("lazyLoad", id + "LazyLoad");
			ctx.addData(id + "LazyLoad:" + props.get("lazyLoad").toString() + ",");
		}


		// isButtonStyle and isShowFileBack are flags: only the string "true" sets them, and any
		// other value adds nothing.
		if(ToolUtil.isNotEmpty(props.get("isButtonStyle")) && props.get("isButtonStyle").toString().equals("true")){
			lcdpComponent.addRenderParam("isButtonStyle", "true");
		}

		if(ToolUtil.isNotEmpty(props.get("isShowFileBack")) && props.get("isShowFileBack").toString().equals("true")){
			lcdpComponent.addRenderParam("isShowFileBack", "true");
		}

	}


	/**
	 * Renders the uploader's JavaScript methods: showUpload when a value source is configured,
	 * AfterRead and DeleteUpload when an upload API is set, Oversize when a positive size limit is
	 * set, and showImg in every case. It also sets the accept, isUpload, maxsize and oversize
	 * params and their data entries.
	 */
	private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		Map<String,Object> dataMap = new HashMap<>();
		//接收数据模型渲染的回显数据
		String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "FileId", null, null);
		// The echo data rendered for the "FileId" item goes to both the component template and
		// dataMap, so the method templates can read it too.
		lcdpComponent.addRenderParam("referData", valueData);
		dataMap.put("referData", valueData);
		if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("isButtonStyle")) && lcdpComponent.getProps().get("isButtonStyle").toString().equals("true")){
			dataMap.put("isButtonStyle",true);
		}
		//----------------------------获取组件前后值状态-----------------------------
		// 判断组件是否配置值来源
		List<String> valueItem = new ArrayList<>();
		valueItem.add("value");
		// Only the "value" item is checked; status NONE means no value source is configured and no
		// echo method is rendered.
		ComponentDataUtil.ComponentValueStatusEnum status = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx,
				valueItem);
		// 配置了值域 则渲染回显方法
		if (!status.equals(ComponentDataUtil.ComponentValueStatusEnum.NONE)) {
			List<String> paramShow = new ArrayList<>();
			paramShow.add("fileStr");
			//渲染出具体方法内容
			if (!ctx.getMethods().containsKey("showUpload")) {
				ctx.addMethod("showUpload", paramShow, RenderUtil.renderTemplate("template/mobileui/vant/uploader/upload_show.ftl", dataMap));
			}
		}
		//解析接入文件上传规则
		//获取接口信息
		String uploadApi = Convert.toStr(lcdpComponent.getProps().get("uploadApi"));
		// Any non-empty uploadApi string turns uploading on.
		boolean isUpload = StrUtil.isNotEmpty(uploadApi);

        //解析接入文件上传格式限制
		Map<String,Object> accept = (Map<String, Object>) lcdpComponent.getProps().get("accept");
		String acceptFileType = "";
		// The accept map and its isUploadType must be non-null here. The listed types are joined
		// with commas, e.g. ["jpg","png"] gives "jpg,png".
		if(accept.get("isUploadType").toString().equals("true")){
			List<String> fileUploadType = (List<String>) accept.get("fileUploadType");
            if(fileUploadType != null && fileUploadType.size() > 0){
	            for(int i=0; i<fileUploadType.size(); i++){
		            if(i == 0){
			            acceptFileType = acceptFileType + fileUploadType.get(i);
		            }else{
                        acceptFileType = acceptFileType + ',' + fileUploadType.get(i);
		            }
	            }
            }
		}
		// With no types the entry becomes "<key>Accept:'*',"; either way the accept param names
		// that entry.
		if(!acceptFileType.equals("")){
			ctx.addData(lcdpComponent.getInstanceKey()+"Accept:'"+acceptFileType+"',");
			lcdpComponent.addRenderParam("accept",lcdpComponent.getInstanceKey()+"Accept");
		}else{
			ctx.addData(lcdpComponent.getInstanceKey()+"Accept:'*',");
			lcdpComponent.addRenderParam("accept",lcdpComponent.getInstanceKey()+"Accept");
		}
        //-----------------------------------------------获取方法值---------------------------------
        if(StrUtil.isNotEmpty(uploadApi)){
            List<String> paramS = new ArrayList<>();
            paramS.add("file");
            dataMap.put("uploadApi",uploadApi);
			// Only showStatus "true" adds the flag, with a data entry that starts as false.
			if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("showStatus")) && lcdpComponent.getProps().get("showStatus").toString().equals("true")){
				dataMap.put("showStatus",lcdpComponent.getProps().get("showStatus"));
				lcdpComponent.addRenderParam("showStatus",lcdpComponent.getInstanceKey()+"ShowStatus");
				ctx.addData(lcdpComponent.getInstanceKey()+"ShowStatus:false,");
			}
            // dataMap gets accept only when types are listed, so the templates see no accept key
            // in the '*' case.
            if(!acceptFileType.equals("")){
                dataMap.put("accept",acceptFileType);
            }
			dataMap.put("id", lcdpComponent.getInstanceKey());
			// The request helper import is added only on this path, together with the two methods
			// rendered below.
			ctx.addImports("import hussarRequest from '@/utils/hussar-default-request'");
            // Both methods take one parameter "file" and are named "<key>AfterRead" and
            // "<key>DeleteUpload".
            ctx.addMethod(lcdpComponent.getInstanceKey() + "AfterRead", paramS, RenderUtil.renderTemplate("template/mobileui/vant/uploader/upload_afterread.ftl", dataMap));
	        ctx.addMethod(lcdpComponent.getInstanceKey() + "DeleteUpload", paramS, RenderUtil.renderTemplate("template/mobileui/vant/uploader/upload_delete.ftl", dataMap));
        }
        // Passed as a boolean, false when no upload API is set.
        lcdpComponent.addRenderParam("isUpload", isUpload);

		//解析文件限制大小
		Map<String,Object> maxSize= (Map<String, Object>) lcdpComponent.getProps().get("maxSize");
		// fileUploadSize must be an Integer. A unit of KB multiplies it by 1024 and any other unit
		// by 1024*1024, so 2 KB gives 2048 and 5 MB gives 5242880. The product is computed as a
		// long, so large sizes do not wrap.
		if(maxSize.get("isUploadSize").toString().equals("true")){
			Long fileMaxSize = 0L;
            Integer fileUploadSize = (Integer)maxSize.get("fileUploadSize");
            if(maxSize.get("fileUploadUnit").equals("KB")){
				fileMaxSize = fileUploadSize * 1024L;
	        }else{
		        fileMaxSize = fileUploadSize * 1024L*1024;
	        }
			// A size of zero or below renders no size limit and no
			// oversize method.
			if(fileMaxSize > 0){
				// The Oversize method takes no parameters.
				List<String> paramS = new ArrayList<>();
				ctx.addData(lcdpComponent.getInstanceKey()+"MaxSize:"+fileMaxSize.toString()+",");
				lcdpComponent.addRenderParam("maxsize",lcdpComponent.getInstanceKey()+"MaxSize");
				// Human-readable text such as "5MB" for the oversize template, while the MaxSize
				// data entry holds the byte count.
				String strMaxSize = maxSize.get("fileUploadSize").toString() + maxSize.get("fileUploadUnit").toString();
				lcdpComponent.addRenderParam("oversize", lcdpComponent.getInstanceKey()+"Oversize");
				dataMap.put("maxSize",strMaxSize);
				ctx.addMethod(lcdpComponent.getInstanceKey()+"Oversize", paramS, RenderUtil.renderTemplate("template/mobileui/vant/uploader/uploader_oversize.ftl", dataMap));
			}
		}
		List<String> imgData = new ArrayList<>();
		imgData.add("item");
		// id is set again because dataMap only received it on the upload path.
		dataMap.put("id",lcdpComponent.getInstanceKey());
		ctx.addImports("import { ImagePreview } from 'vant'");
		ctx.addImports("import  pdfVue  from '@/components/pdf/pdfVue'");
		// showImg takes one parameter "item" and is added for every uploader, along with the
		// ImagePreview and pdfVue imports.
		ctx.addMethod(lcdpComponent.getInstanceKey() + "showImg", imgData, RenderUtil.renderTemplate("/template/mobileui/vant/uploader/upload_showImg.ftl", dataMap));

	}
}

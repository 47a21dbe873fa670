/*
 * Turns a tree component's configuration into generated Element UI page code. visit registers the
 * el_tree template and then runs the render steps in a fixed order. Each step reads the
 * component's props or its datas block, which is parsed into DataSAnalysis. Each step then adds
 * render params, reactive data entries, computed entries, slot code or named methods to the shared
 * Ctx, filling FreeMarker templates through RenderUtil. Every generated name is prefixed with the
 * component's instance key, so several trees on one page get distinct data keys and method names.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.tree.TreeNodeIcon;
import com.garnedor.speedcode.common.analysismodel.tree.TreeRelativeDataAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * <p>
 * 树组件的渲染访问者
 * </p>
 *
 */

public class TreeVoidVisitor implements VoidVisitor {

    /**
     * Maps a data model id to the generated API file name and its import path; used by the
     * data-load, cascade-delete and node-move steps.
     */
    private FileMappingService fileMappingService;

    /**
     * The bean is looked up through SpringUtil rather than injected, because this visitor is built
     * with a plain constructor call.
     */
    public TreeVoidVisitor() {
        this.fileMappingService = SpringUtil.getBean(FileMappingService.class);
    }

    /**
     * Runs the render steps in this order. renderAttrs adds the ref attribute and relate-form
     * attributes before renderDataLoad copies getRenderParamsToBind into its template map, so
     * moving that step later would leave those values out of the generated load methods.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        List<String> triggers = lcdpComponent.getTriggers();
        lcdpComponent.registerTemplatePath("/template/elementui/element/tree/el_tree.ftl");
        lcdpComponent.addRenderParam("triggers",triggers);
        lcdpComponent.addRenderParam("id",lcdpComponent.getInstanceKey());
        //渲染属性
        this.renderAttrs(lcdpComponent,ctx);
        //渲染数据项
        this.renderData(lcdpComponent,ctx);
        //渲染数据项数据加载
        this.renderDataLoad(lcdpComponent,ctx);
        //树右键菜单
        this.renderContextMenu(lcdpComponent,ctx);
        //渲染事件代码
        this.renderEvent(lcdpComponent,ctx);
        //树刷新
        this.renderRefresh(lcdpComponent,ctx);
        //树级联删除
        this.renderCascadeDelete(lcdpComponent, ctx);
        // 树节点移动
        this.renderTreeNodeMove(lcdpComponent,ctx);
    }

    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException{
        // Resolves the tree's data binding from the data item path "data" (or a computed value),
        // with "[]" as the fallback expression when nothing is bound.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("data"), "[]");
        lcdpComponent.addRenderParam("data",valueData);
        // String.valueOf turns a missing "root" prop into the literal text "null" rather than a
        // Java null.
        String root = String.valueOf(lcdpComponent.getProps().get("root"));
        lcdpComponent.addRenderParam("root",root);
        // Ctx data entries are "key:value" strings. The CheckedData array starts empty and holds
        // the default checked nodes that the generated load methods work with.
        ctx.addData( lcdpComponent.getInstanceKey()+ "CheckedData" + ":[]");
        // The prop must be a JSONArray (or absent); any other type fails the cast with
        // ClassCastException.
        JSONArray iconJSONArray = (JSONArray) lcdpComponent.getProps().get("iconList");
        if (ToolUtil.isNotEmpty(iconJSONArray)){
            List<TreeNodeIcon> nodeIconList = JSON.parseArray(iconJSONArray.toJSONString(), TreeNodeIcon.class);
            // Builds a JavaScript array literal by concatenation, leaving a trailing comma after
            // the last object. For example, two icons give " [{nodeType: 'a', icon:
            // 'x'},{nodeType: 'b', icon: 'y'},]". Values are placed inside single quotes without
            // escaping.
            String data = " [";
            for (int i = 0;i < nodeIconList.size(); i++){
                TreeNodeIcon treeNodeIcon =  nodeIconList.get(i);
                data = data +"{\n" +
                        "            nodeType: '"+treeNodeIcon.getNodeType()+"',\n" +
                        "            icon: '"+treeNodeIcon.getIconClassName()+"',\n" +
                        "          },";
            }
            data = data + "]";
            ctx.addData( lcdpComponent.getInstanceKey()+ "IconList" + ":" + data);
        }else {
            // Without icons the data key still exists as an empty array, so template code that
            // reads it always finds a value.
            ctx.addData( lcdpComponent.getInstanceKey()+ "IconList" + ":" + "[]");
        }
        Map<String,String> data = new HashMap<>();
        data.forEach((k,v)->{
            ctx.addData( k + ":" + v + ",");
        });
    }

    /**
     * The ref "<instanceKey>Ref" gives generated methods a handle to this tree instance.
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx){
        //绑定属性
        lcdpComponent.addAttr("ref",lcdpComponent.getInstanceKey()+ "Ref");
        //处理关联表单属性
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     *
     * 渲染树数据加载代码
     * @param lcdpComponent 组件实例
     * @param ctx 代码上下文
     * @throws LcdpException 抛出异常
     * @throws IOException 抛出异常
     *
     */

	private void renderDataLoad(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
		// 数据项数据解析为DataSAnalysisModel 对象
		DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()),
				DataSAnalysis.class);
		// The datamodel may be null when the tree has no model bound; the check below then skips
		// straight to the fallback TreeDataLoad.
		DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
		Map<String, Object> params = new HashMap<>();
		// 实例key
		params.put("instanceKey", lcdpComponent.getInstanceKey());
		// Parameter names of the generated ChildrenDataLoad method: (datas, rootDataArray).
		List<String> rootDataArray = new ArrayList<>();
		rootDataArray.add("datas");
		rootDataArray.add("rootDataArray");
		// 选择框默认选中的值
		List<String> checkedDataArray = new ArrayList<>();
		// Parameter names of the generated HandleCheckChange method: (data, checked).
		checkedDataArray.add("data");
		checkedDataArray.add("checked");
		// 树是否绑定数据项
		boolean isBindData = false;
		if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
			// 查询条件
			DataSConditionAnalysis dataSConditionAnalysisModel = dataSModelAnalysis.getCondition();
			// 数据模型解析后的字段
			Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
			String idField = "";
			String labelField = "";
			String pidField = "";
			String levelNameField = "";
			String sortField = "";
			String relativeDataField = "";
			Map<String, Object> relativeDataModel = new HashMap<>();
			// Each bound field's role comes from the last element of its dataItemPath: label, id,
			// pid, levelName or sort. If several fields share a role, the last one iterated wins.
			// For example, a path ["data","label"] with fieldName "NAME" sets labelField to
			// "NAME".
			if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
				// 获取数据模型绑定的字段
				for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
					List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
					for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
						List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
						// 获取拓展字段的配置
						JSONArray relativeData = (JSONArray) lcdpComponent.getProps().get("relativeData");
						if (ToolUtil.isNotEmpty(relativeData)) {
							List<TreeRelativeDataAnalysis> relativeDataAnalysis = JSON.parseArray(relativeData.toJSONString(),
									TreeRelativeDataAnalysis.class);
							for (int i = 0; i < relativeDataAnalysis.size(); i++) {
								TreeRelativeDataAnalysis treeRelativeDataAnalysis = relativeDataAnalysis.get(i);
								String id = treeRelativeDataAnalysis.getId();
								String field = treeRelativeDataAnalysis.getField();
								// 筛选树中当前的拓展字段项
								if (ToolUtil.isNotEmpty(field) && ToolUtil.isNotEmpty(id) && ToolUtil.isNotEmpty(dataItemPath) && dataItemPath.size() >= 2 && id.equals(dataItemPath.get(1))) {
									relativeDataModel.put(field, dataSFieldAnalysis.getFieldName());
								}
							}
						}
						// 获取节点文本字段
						if (ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath.size() - 1))) {
							labelField = dataSFieldAnalysis.getFieldName();
						}
						// 获取节点ID字段
						if (ToolUtil.isNotEmpty(dataItemPath) && "id".equals(dataItemPath.get(dataItemPath.size() - 1))) {
							idField = dataSFieldAnalysis.getFieldName();
						}
						// 获取父节点ID字段
						if (ToolUtil.isNotEmpty(dataItemPath) && "pid".equals(dataItemPath.get(dataItemPath.size() - 1))) {
							pidField = dataSFieldAnalysis.getFieldName();
						}
						// 获取树的层级名称字段
						if (ToolUtil.isNotEmpty(dataItemPath) && "levelName".equals(dataItemPath.get(dataItemPath.size() - 1))) {
							levelNameField = dataSFieldAnalysis.getFieldName();
						}
						// 获取排序字段
						if (ToolUtil.isNotEmpty(dataItemPath) && "sort".equals(dataItemPath.get(dataItemPath.size() - 1))) {
							sortField = dataSFieldAnalysis.getFieldName();
						}

					}
				}

			}
			// 判断是否绑定数据和文本字段
			if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(idField)) {
				isBindData = true;
				// 绑定数据项说明需要处理节点点击的事件
				lcdpComponent.addRenderParam("HandleCheckChange",true);
				Map<String, Object> treeMap = new HashMap<>();
				// demo数据
				String operationName = "hussarQuery";
				String dataTreeId = lcdpComponent.getInstanceKey();
				String apiFileName = "";
				String apiFilePath = "";
				String dataModelId = dataSModelAnalysis.getDataModelId();
				if (ToolUtil.isNotEmpty(dataModelId)) {
					// The file name and import path are filled only when the model id resolves to
					// a model base. Otherwise both stay empty, and the import at the API file step
					// is skipped.
					if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
						apiFileName = this.fileMappingService.getFileName(dataModelId);
						apiFilePath = this.fileMappingService.getImportPath(dataModelId);
					}
				}
				// 获取查询条件
				if (ToolUtil.isNotEmpty(dataSConditionAnalysisModel)) {
					List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysisModel.getQueryConditionModelList();

					if (ToolUtil.isNotEmpty(conditionList)) {
						// queryAttr is stored as returned here; the lazy-load branch below casts
						// it back to StringBuilder.
						treeMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
						treeMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList,apiFileName).toString());
					}
				}
				// 获取自定义查询方法
				String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysisModel) ? dataSConditionAnalysisModel.getSelectCondition() : null;
				if (ToolUtil.isNotEmpty(querySelectionName)) {
					operationName = operationName + querySelectionName;
				}
				DataSortConditionAnalysis dataSortConditionAnalysisModel = dataSModelAnalysis.getSortCondition();
				if (ToolUtil.isNotEmpty(dataSortConditionAnalysisModel)) {
					String sortConditionName = dataSortConditionAnalysisModel.getSortCondition();
					if (ToolUtil.isNotEmpty(sortConditionName)) {
						operationName = operationName + sortConditionName;
					}
				}
				// 添加接口文件的导入
				if (ToolUtil.isNotEmpty(apiFilePath)) {
					EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
				}
				// demo数据模型名称
				treeMap.put("importName", apiFileName);
				// demo方法名称
				treeMap.put("importMethod", operationName);
				// 组件绑定数据项名称
				treeMap.put("insData", dataTreeId + CodeSuffix._DATA.getType());
				// 文本字段
				treeMap.put("label", labelField);
				// 节点ID字段
				treeMap.put("tid", idField);
				// 父节点id
				treeMap.put("pid", pidField);
				// 数据的排序字段
				treeMap.put("sort", sortField);
				// 树的根节点数据加载方法名前缀
				treeMap.put("rootData", lcdpComponent.getInstanceKey() + "RootDataLoad");
				// 树子节点加载数据加载方法名前缀
				treeMap.put("childrenData", lcdpComponent.getInstanceKey() + "ChildrenDataLoad");
				// 树的默认选中的节点数据加载方法名前缀
				treeMap.put("checkedData", lcdpComponent.getInstanceKey() + "CheckedData");
				// 树是否有事件选中节点 处理
				treeMap.put("hasCheckNode", this.hasCheckNode(lcdpComponent));
				// 树的默认层级名字段
				treeMap.put("levelName", levelNameField);
				// 树的默认拓展字段
				treeMap.put("relativeData", relativeDataField);
				// 树的默认拓展字段key-数据模型字段value
				treeMap.put("relativeDataModel", relativeDataModel);
				// lazy stays unassigned unless the "lazy" prop is present; it is only read inside
				// that branch.
				boolean lazy;
				//其他属性
				treeMap.putAll(lcdpComponent.getRenderParamsToBind());
				// 页面的调用策略
				treeMap.put("strategy",ctx.getStrategy());
                //是否懒加载渲染部分增加queryAttr中查询条件为父节点的参数
				String pidQueryObjName = lcdpComponent.getProps().get("pidQueryObjName") == null ? "" : String.valueOf(lcdpComponent.getProps().get("pidQueryObjName"));
				if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("lazy"))){
                    // The "lazy" prop must be a Boolean when present, or the cast throws.
                    lazy = (Boolean) lcdpComponent.getProps().get("lazy");
                    if(lazy && ToolUtil.isNotEmpty(pidQueryObjName) && !"".equals(pidQueryObjName)){
                        lcdpComponent.addRenderParam("isQueryqueryCondition",true);
                        StringBuilder queryAttr = (StringBuilder) treeMap.get("queryAttr");
                        StringBuilder queryAttrClone = new StringBuilder();
                        // Splits the query attributes on commas and replaces every segment that
                        // contains the parent-query name with "<name>: node.data.id,", so a lazy
                        // load asks for children of the expanded node. For example, "name:
                        // a,parentId: b" with pidQueryObjName "parentId" becomes "name:
                        // a,parentId: node.data.id,". Matching is by substring, and every segment
                        // gets a trailing comma.
                        String[] queryAttrToList = String.valueOf(queryAttr).split(",");
                        for (String s : queryAttrToList) {
                            if (s.contains(pidQueryObjName)){
                                queryAttrClone.append(pidQueryObjName).append(": node.data.id,");
                            }else {
                                queryAttrClone.append(s).append(",");
                            }
                        }
                        treeMap.put("lazyQueryAttr",queryAttrClone.toString());
                    }
                }
				// (node, resolve) is the argument pair Element UI passes to a tree's lazy load
				// function.
				List<String> loadNodeArray = new ArrayList<>();
				loadNodeArray.add("node");
				loadNodeArray.add("resolve");
				// All five generated methods are rendered from the same treeMap, so they share the
				// field names, API import and query strings gathered above.
				ctx.addMethod(lcdpComponent.getInstanceKey() + "LoadNode", loadNodeArray, RenderUtil.renderTemplate("/template/elementui/element/tree/tree_LoadNodeMethod.ftl", treeMap));
				List<String> callbacks = new ArrayList<>();
				callbacks.add("callback");
				// 树数据加载方法
				ctx.addMethod(lcdpComponent.getInstanceKey() + "TreeDataLoad", callbacks, RenderUtil.renderTemplate("/template/elementui/element/tree/tree_dataLoadMethod.ftl", treeMap));
				// 根节点数据加载方法
				ctx.addMethod(lcdpComponent.getInstanceKey() + "RootDataLoad", RenderUtil.renderTemplate("/template/elementui/element/tree/tree_rootDataLoadMethod.ftl", treeMap));
				// 子节点数据加载方法
				ctx.addMethod(lcdpComponent.getInstanceKey() + "ChildrenDataLoad", rootDataArray, RenderUtil.renderTemplate("/template/elementui/element/tree/tree_childrenDataLoadMethod.ftl", treeMap));
				// 默认数据选中处理方法
				ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleCheckChange", checkedDataArray, RenderUtil.renderTemplate("/template/elementui/element/tree/tree_handleNodeClickMethod.ftl", treeMap));
			}
		}
		// When no model is bound, TreeDataLoad is still defined as a stub that only invokes the
		// callback if it is a function, so code calling it keeps working.
		if(!isBindData){
			List<String> args = new ArrayList<>(1);
			args.add("callback");
			ctx.addMethod(lcdpComponent.getInstanceKey() + "TreeDataLoad", args,
					"// 树未绑定数据模型，该动作未成功生成\n" +
							"if(callback && typeof callback === 'function') {callback();}");
		}
	}

	/**
	 * 判断主界面是否有树节点选中事件
	 * 
	 * @param lcdpComponent 组件实例
	 * @return 是否存在树节点选中事件
	 */
	private boolean hasCheckNode(LcdpComponent lcdpComponent) {
		// Returns true as soon as one event has the trigger "nodeCheck", and false for a null or
		// empty event list.
		boolean hasCheckNode = false;
		List<EventConfig> eventConfigs = lcdpComponent.getEvents();
		if (ToolUtil.isNotEmpty(eventConfigs)) {
			for (EventConfig eventConfig : eventConfigs) {
				if ("nodeCheck".equals(eventConfig.getTrigger())) {
					hasCheckNode = true;
					break;
				}
			}
		}
		return hasCheckNode;
	}

    /**
     * Scans the events once and records node click, root node click and node check. Both click
     * kinds share one generated ClickNodeDataInit(data, node) method, and the flags tell its
     * template which branches to include.
     */
    private void renderEvent(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs)){
        	boolean hasNodeClickMethod = false;
        	boolean hasRootNodeClickMethod = false;
            for (EventConfig eventConfig : eventConfigs) {
                if ("rootNodeClick".equals(eventConfig.getTrigger())){
					hasRootNodeClickMethod = true;
				}else if ("nodeClick".equals(eventConfig.getTrigger())){
					hasNodeClickMethod = true;
				}else if ("nodeCheck".equals(eventConfig.getTrigger())){
					// nodeCheck only sets a render flag here; its load-time handling is decided
					// through hasCheckNode in renderDataLoad.
					lcdpComponent.addRenderParam("nodeCheck",true);
				}
            }
			if (hasNodeClickMethod || hasRootNodeClickMethod){
        		if (hasNodeClickMethod){
					// The ClickNode data entry is created only for a plain node click, not when
					// only a root node click is configured.
					ctx.addData(lcdpComponent.getInstanceKey()+"ClickNode"+ ":''");
					// Removes "nodeClick" from the component's trigger list, since the click is
					// handled through the node_click flag and the generated ClickNodeDataInit
					// method.
					lcdpComponent.getTriggers().remove("nodeClick");
				}
        		lcdpComponent.addRenderParam("node_click",true) ;
				List<String> dataArray = new ArrayList<>();
				dataArray.add("data");
				dataArray.add("node");
        		Map<String,Object> params = new HashMap<>();
        		params.put("id",lcdpComponent.getInstanceKey());
        		params.put("nodeClick",hasNodeClickMethod);
				params.put("rootNodeClick",hasRootNodeClickMethod);
				ctx.addMethod(lcdpComponent.getInstanceKey() + "ClickNodeDataInit",dataArray,RenderUtil.renderTemplate("/template/elementui/element/tree/tree_nodeClick.ftl",params));
			}
        }
        // The component's Trigger list (getTrigger, not getTriggers) is cleared at the end whether
        // or not any events were configured.
        List<Trigger> triggers = lcdpComponent.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)){
            triggers.clear();
        }
    }

    private void renderContextMenu(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        boolean showContextMenu = false;
        // The prop must be a Boolean when present; a missing or empty value leaves the context
        // menu off.
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("showContextMenu"))){
             showContextMenu = (Boolean) lcdpComponent.getProps().get("showContextMenu");
        }

        //判断是否为树节点右键菜单
        if (showContextMenu){
            Map<String,Object> idMap = new HashMap<>();
            String id = lcdpComponent.getInstanceKey();
            idMap.put("id",id);
            // The menu markup goes into the root component's "treeContextMenu" slot, not into this
            // tree's own template.
            ctx.getRootLcdpComponent().addSlotCodes("treeContextMenu",RenderUtil.renderTemplate("/template/elementui/element/tree/el_tree-menu.ftl",idMap));
            ctx.addComputed(id+"HasShowMenu",RenderUtil.renderTemplate("/template/elementui/element/tree/tree_hasShowMenu.ftl",idMap));
            // StyleObj, MenuVisible and ContextMenuNode are the data entries the generated menu
            // methods and markup use.
            ctx.addData(id+"StyleObj:{}");
            ctx.addData(id+"MenuVisible:false");
            ctx.addData(id+"ContextMenuNode:null");
            Map<String,Object> menuMap = new HashMap<>();
            menuMap.put("id",id);
            JSONArray menuJSONArray = (JSONArray) lcdpComponent.getProps().get("menus");
            if (ToolUtil.isNotEmpty(menuJSONArray)){
                for (Object menu : menuJSONArray) {
                    JSONObject menuObj = (JSONObject) menu;
                    // Menu entries with a null or empty isShow get "true". This edits the
                    // JSONObjects inside the component's own props array.
                    if(null == menuObj.get("isShow") || "".equals(menuObj.get("isShow"))){
                        menuObj.put("isShow","true");
                    }
                }
                menuMap.put("menus",menuJSONArray);
            }
            // The menu data template is rendered even when no menus are configured; menuMap then
            // carries only the id.
            ctx.addData(RenderUtil.renderTemplate("/template/elementui/element/tree/tree_contextMenuData.ftl",menuMap));


            //事件代码
            List<String> dataArray = new ArrayList<>();
            dataArray.add("event");
            dataArray.add("data");
            dataArray.add("node");
            ctx.addMethod(id+"NodeContextMenu",dataArray ,RenderUtil.renderTemplate("/template/elementui/element/tree/tree_nodeContextMenuMethod.ftl",idMap));
            // HideMenu is a single statement that sets MenuVisible to false through the self
            // prefix.
            ctx.addMethod(id+"HideMenu",CodePrefix._SELF.getType()+id+"MenuVisible = false;");
        }
    }


    /**
     * 渲染刷新节点方法
     *
     * @param lcdpComponent 组件实例
     * @param ctx 代码上下文
     * @throws IOException 抛出异常
     * @throws LcdpException 抛出异常
     *
     */

    private void renderRefresh(LcdpComponent lcdpComponent, Ctx ctx) throws IOException, LcdpException {
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("instanceKey", lcdpComponent.getInstanceKey());
        // firstLetterToUpper turns "treeRefresh" into "TreeRefresh", so a tree with key "tree1"
        // gets "tree1TreeRefresh"; the same naming holds for every method below.
        ctx.addMethod(lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper("treeRefresh"),
                new ArrayList<>(Arrays.asList("label", "currentNode", "currentData", "callback")),
                RenderUtil.renderTemplate("/template/elementui/event/tree/treeRefresh.ftl",paramMap));
        //懒加载
        ctx.addMethod(lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper("treeLazyLoad"),
                new ArrayList<>(Collections.singleton("node")),
                RenderUtil.renderTemplate("/template/elementui/event/tree/treeLazyLoad.ftl",paramMap));
    }

    /**
     * 渲染级联删除节点方法
     *
     * @param lcdpComponent 组件实例
     * @param ctx 代码上下文
     * @throws IOException 抛出异常
     * @throws LcdpException 抛出异常
     *
     */

    private void renderCascadeDelete(LcdpComponent lcdpComponent, Ctx ctx) throws IOException, LcdpException{
        Map<String, Object> paramMap = new HashMap<>();
        // 页面的调用策略
        paramMap.put("strategy",ctx.getStrategy());
        // 渲染树级联删除
        // 数据项数据解析为DataSAnalysisModel 对象
        DataSAnalysis dataAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        // Optional supplies an empty model when none is bound, so a missing datamodel yields a
        // null id instead of a NullPointerException.
        String dataModelId = Optional.ofNullable(dataAnalysis.getDatamodel()).orElseGet(DataSModelAnalysis::new).getDataModelId();
        if (ToolUtil.isNotEmpty(dataModelId)) {
            if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                // importName and the "del" method are set only for a resolvable model. Otherwise
                // the template receives neither key.
                paramMap.put("importName", this.fileMappingService.getFileName(dataModelId));
                paramMap.put("importMethod", "del");
            }
        }
        paramMap.put("instanceKey", lcdpComponent.getInstanceKey());

        ctx.addMethod(lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper("treeCascadeDelete"),
                new ArrayList<>(Arrays.asList("label", "currentNode", "currentData", "callback")),
                RenderUtil.renderTemplate("/template/elementui/event/tree/treeCascadeDelete.ftl", paramMap));

        // 获取级联删除的节点
        ctx.addMethod(lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper("cascadeDeleteIds"),
                new ArrayList<>(Arrays.asList("currentData", "nodeDeleteIds")),
                RenderUtil.renderTemplate("/template/elementui/event/tree/cascadeDeleteIds.ftl", paramMap));
    }

    /**
     * 渲染树节点移动方法 函数
     * @param lcdpComponent 组件实例
     * @param ctx 代码上下文
     * @throws LcdpException 抛出异常
     * @throws IOException 抛出异常
     */
    private void renderTreeNodeMove(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException{
        Map<String, Object> paramMap = new HashMap<>();
        // 页面的调用策略
        paramMap.put("strategy",ctx.getStrategy());
        // Without any datas block, no move methods are generated at all. Cascade delete and
        // refresh have no such early return.
        if (ToolUtil.isEmpty(lcdpComponent.getDatas())) {
            return;
        }
        // 渲染树节点移动
        // 数据项数据解析为DataSAnalysisModel 对象
        DataSAnalysis dataAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataModelAnalysis = Optional.ofNullable(dataAnalysis.getDatamodel()).orElseGet(DataSModelAnalysis::new);
        String dataModelId = dataModelAnalysis.getDataModelId();
        if (ToolUtil.isNotEmpty(dataModelId)) {
            if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                paramMap.put("importName", this.fileMappingService.getFileName(dataModelId));
                // The move operations persist through the model API's insertOrUpdate method, and
                // only when the model base resolves.
                paramMap.put("importMethod", "insertOrUpdate");
            }
        }
        // Holds at most two entries: "id" and "sort", each mapped to a model field name.
        Map<String, String> changeSortMap = new HashMap<>(2);
        Map<String, List<DataSFieldAnalysis>> fieldAnalysisMap = Optional.ofNullable(dataModelAnalysis
                .getFields()).orElseGet(HashMap::new);
        fieldAnalysisMap.forEach((fieldName,fieldAnalysisList) -> {
            // Only the first analysis in each field's list is examined. Its role comes from the
            // second path element, unlike renderDataLoad, which uses the last element. For
            // example, a path ["data","sort"] with fieldName "SORT_NO" puts sort → "SORT_NO".
            if (Optional.ofNullable(fieldAnalysisList).isPresent() && fieldAnalysisList.size() > 0) {
                DataSFieldAnalysis fieldAnalysis =
                        Optional.of(fieldAnalysisList).orElseGet(ArrayList::new).get(0);
                List<String> dataItemPath = Optional.ofNullable(fieldAnalysis.getDataItemPath()).orElseGet(ArrayList::new);
                if (dataItemPath.size() > 1 && "id".equals(dataItemPath.get(1))) {
                    changeSortMap.put("id",fieldAnalysis.getFieldName());
                }
                if (dataItemPath.size() > 1 && "sort".equals(dataItemPath.get(1))) {
                    changeSortMap.put("sort",fieldAnalysis.getFieldName());
                }
            }
        });
        paramMap.put("changeSortMap", changeSortMap);
        paramMap.put("instanceKey", lcdpComponent.getInstanceKey());

        // 树节点上移
        ctx.addMethod(lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper("treeMoveOn"),
                new ArrayList<>(Arrays.asList("label", "currentNode", "currentData", "callback")),
                RenderUtil.renderTemplate("/template/elementui/event/tree/treeMoveOn.ftl", paramMap));

        // 树节点下移
        ctx.addMethod(lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper("treeMoveDown"),
                new ArrayList<>(Arrays.asList("label", "currentNode", "currentData", "callback")),
                RenderUtil.renderTemplate("/template/elementui/event/tree/treeMoveDown.ftl", paramMap));

        // 获取当前移动节点和目标移动节点
        ctx.addMethod(lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper("currentNodes"),
                new ArrayList<>(Arrays.asList("nodes", "currentData", "currentNodes")),
                RenderUtil.renderTemplate("/template/elementui/event/tree/treeCurrentNodes.ftl", paramMap));

    }

}

package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.RootComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.FrameworkVoidVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 页面
 *
 */
@Component
public class IonicFramework extends RootComponent {

    /**
     * The page root registers under Base.MobilePage, outside the com.garnedor.ionicui namespace
     * that the child components use.
     */
    @PostConstruct
    public void register() {
        String classPath = "Base.MobilePage";
        ClazzFactory.register(classPath, this.getClass().getName());
        StyleFactory.addComponentClassName(classPath, ".jxd_ins_ionBaseMobilePage");
    }

    @Override
    public String getCommonStyleClassPrefix() {
        // The empty string means the page adds no common style class prefix.
        return "";
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Returns null rather than an empty map, so any caller reading this template must handle
        // null.
        return null;
    }

    @Override
    public VoidVisitor visitor() {
        return new FrameworkVoidVisitor();
    }

    /**
     * 重写newConstruction方法
     */
    public static IonicFramework newComponent(JSONObject jsonObject) {
        // 最初的操作
        IonicFramework ionicFramework = ClassAdapter.jsonObjectToBean(jsonObject, IonicFramework.class.getName());
        // 将backgroundImageBack变量赋值给节点, 处理背景问题
        String backgroundImg = (String) ionicFramework.getStyles().get("backgroundImageBack");
        // This is the same background key move as in the other components. A missing
        // backgroundImageBack leaves backgroundImage as it is.
        ionicFramework.getStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            ionicFramework.getStyles().put("backgroundImage", backgroundImg);
        }
        //返回
        return ionicFramework;
    }
}

package com.garnedor.speedcode.codegenerator.core.generate.front;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * <p>
 * DOM解析工具
 * </p>
 */
public class DomUtil {

    /**
     * The private constructor blocks instances, because the class only offers a static helper.
     */
    private DomUtil() {

    }

    /**
     * <p>
     * 功能描述：解析html并返回body的第一个子节点
     * </p>
     *
     * @param html html
     * @return {@link Element}
     */
    public static Element parseElement(String html) {
        Document document = Jsoup.parse(html);
        // Only the first element in body is returned and its siblings are dropped. A body with no
        // element child throws IndexOutOfBoundsException.
        return document.body().child(0);
    }

}

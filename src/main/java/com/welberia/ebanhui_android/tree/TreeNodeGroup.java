package com.welberia.ebanhui_android.tree;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记为可展开的Node的key
 * 作用在Node中表示为可展开Node
 * 作用在转换数据中表示转换的数据中要按照该属性分组
 *
 *  1.
 *      1.1
 *          1.1.1
 *    2.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TreeNodeGroup {
}

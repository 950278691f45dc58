/*
 * Getter-only contract for an attribute's id, data type, comment code, label and two int flags.
 */
package com.ro.lib.common.entity.client;

public interface VisitAttribute {

    long getId();
    ClientVisitAttributeEntity.DataType getDataType();
    String getCommentCode();
    String getLabel();
    int getActive();
    int getWebActive();

}

package com.torrovik.flyex.dataBase;

/**
 * One column of a table that DBAdaptor.createDBSqlStatement turns into SQL: the column name, its
 * SQL type and an optional constraint such as "primary key" ("" for none).
 */
public class DataBaseFields {
    private String field;
    private String type;
    private String condition;

    public DataBaseFields(String field, String type, String condition) {
        this.field = field;
        this.type = type;
        this.condition = condition;
    }

    public String getField() {
        return field;
    }

    public String getType() {
        return type;
    }

    public String getCondition() {
        return condition;
    }
}

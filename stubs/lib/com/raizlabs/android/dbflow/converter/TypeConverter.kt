// Stand-in for DBFlow's TypeConverter base class (com.raizlabs.android.dbflow.converter), which no
// registry serves here: a converter turns a model value into the value stored in a column and back.
package com.raizlabs.android.dbflow.converter

abstract class TypeConverter<DataClass, ModelClass> {

    abstract fun getDBValue(model: ModelClass): DataClass

    abstract fun getModelValue(data: DataClass): ModelClass
}

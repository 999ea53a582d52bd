// Stand-in for DBFlow's @TypeConverter annotation (com.raizlabs.android.dbflow), which no registry
// serves here. It only marks a converter class; nothing reads it at run time.
package com.raizlabs.android.dbflow.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class TypeConverter

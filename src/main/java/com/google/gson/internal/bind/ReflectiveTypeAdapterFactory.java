/*
 * Builds a TypeAdapter for any non-primitive class from its declared fields. create() collects the
 * bound fields with getBoundFields(), which walks from the class up through its superclasses,
 * resolving generic field types as it goes, asks the excluder which directions each field takes,
 * and binds each of its JSON names through createBoundField(). Each BoundField pairs a reflected
 * Field with a TypeAdapter, taken from a JsonAdapter annotation or from the Gson context. Adapter
 * writes an object by going through the map in insertion order, and reads one by constructing the
 * instance first and then setting fields as their names arrive.
 */
package com.google.gson.internal.bind;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.reflect.ReflectionAccessor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Type adapter factory that binds each declared field of a class and its superclasses, unless the
 * excluder rejects it, by JSON name into an Adapter.
 */
public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {

    /**
     * Supplies the ObjectConstructor that Adapter.read() uses to create each instance.
     */
    private final ConstructorConstructor constructorConstructor;

    private final JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory;

    /**
     * Gives the JSON name of any field without a SerializedName annotation.
     */
    private final FieldNamingStrategy fieldNamingPolicy;

    private final Excluder excluder;

    /**
     * Opens private fields before they are bound.
     */
    private final ReflectionAccessor accessor = ReflectionAccessor.getInstance();

    public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor, FieldNamingStrategy fieldNamingPolicy, Excluder excluder,
             JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
        this.jsonAdapterFactory = jsonAdapterFactory;
    }

    private BoundField createBoundField(final Gson context, final Field field,
                final String name, final TypeToken<?> fieldType,
                final boolean serialize, final boolean deserialize) {
        // Primitive fields are flagged so that a null read never overwrites them.
        final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());
        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
        // A field with the JsonAdapter annotation uses the adapter jsonAdapterFactory returns and
        // writes with it directly. Otherwise context.getAdapter supplies the adapter and writes go
        // through TypeAdapterRuntimeTypeWrapper.
        TypeAdapter<?> mapped = annotation != null ? jsonAdapterFactory.getTypeAdapter(constructorConstructor, context, fieldType, annotation) : null;
        final boolean annotated = mapped != null;

        if (mapped == null) {
            mapped = context.getAdapter(fieldType);
        }

        // A final copy, so the anonymous BoundField can capture it.
        final TypeAdapter<?> adapter = mapped;
        return new BoundField(name, serialize, deserialize) {

            void read(JsonReader reader, Object target) throws IOException, IllegalAccessException {
                Object value = adapter.read(reader);
                // Setting null on a primitive field through reflection throws
                // IllegalArgumentException, so a null value leaves the field's current value.
                if (value != null || !isPrimitive) {
                    field.set(target, value);
                }
            }

            // Skips fields that refer to the object itself
            public boolean writeField(Object target) throws IllegalAccessException {
                return this.serialized && field.get(target) != target;
            }

            void write(JsonWriter writer, Object target) throws IOException, IllegalAccessException {
                Object value = field.get(target);
                // Other fields get a new wrapper on every write, so the value's runtime type can
                // pick the adapter; an annotated adapter writes as it is.
                TypeAdapter typeAdapter = annotated ? adapter : new TypeAdapterRuntimeTypeWrapper(context, adapter, fieldType.getType());

                typeAdapter.write(writer, value);
            }
        };
    }

    /**
     * A field is bound in one direction only if the excluder rejects neither its type nor the
     * field itself for that direction.
     */
    static boolean excludeField(Field field, boolean serialize, Excluder excluder) {
        return !excluder.excludeClass(field.getType(), serialize) && !excluder.excludeField(field, serialize);
    }

    /**
     * Names the field is bound under: the annotation's value and then its alternates in order, or
     * the naming policy's name when the field has no SerializedName annotation.
     */
    private List<String> getFieldNames(Field field){
        SerializedName nameAnnotation = field.getAnnotation(SerializedName.class);
        if(nameAnnotation==null){
            return Collections.singletonList(this.fieldNamingPolicy.translateName(field));
        }else{
            String primaryName = nameAnnotation.value();
            String[] alternate = nameAnnotation.alternate();
            if(alternate.length == 0){
                return Collections.singletonList(primaryName);
            } else {
                // Sized for the primary name plus every alternate: value id with alternates ID and
                // key gives [id, ID, key].
                ArrayList <String> fieldList = new ArrayList(1 + alternate.length);
                fieldList.add(primaryName);
                for(String alternateName : alternate){
                    fieldList.add(alternateName);
                }
                return fieldList;
            }
        }
    }

    private Map<String, BoundField> getBoundFields(Gson context, TypeToken<?> type, Class<?> raw) {
        // Insertion order here is the order Adapter.write() uses.
        LinkedHashMap<String, BoundField> result = new LinkedHashMap();
        // Interfaces have no instance fields, so they yield an empty map.
        if (raw.isInterface()) {
            return result;
        } else {
            Type originalType = type.getType();
            Class classes = raw;
            TypeToken currentType = type;
            // Walks up to, but not including, Object. Subclass fields go in first, so a superclass
            // field with the same JSON name triggers the duplicate error.
            while (classes != Object.class) {
                Field[] fields = classes.getDeclaredFields();
                int count = fields.length;
                for (int index = 0; index < count; ++index) {
                    Field field = fields[index];
                    // excludeField() is true when the field is bound in that direction, so these
                    // flags are the directions it takes.
                    boolean serialize = this.excludeField(field, true);
                    boolean deserialize = this.excludeField(field, false);
                    if (serialize || deserialize) {
                        // Only fields bound in some direction are made accessible.
                        accessor.makeAccessible(field);
                        // Resolves type variables against the current supertype, which is already
                        // resolved, so a field of type T declared in a generic superclass gets the
                        // concrete argument.
                        final Type fieldType = $Gson$Types.resolve(currentType.getType(), classes, field.getGenericType());
                        List<String> fieldNames = this.getFieldNames(field);
                        BoundField previous = null;

                        for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                            String name = fieldNames.get(i);
                            // Only the first name writes. Alternate names are accepted for reading
                            // only.
                            if (i != 0) {
                                serialize = false;
                            }

                            // Every name gets its own BoundField over the same Field, each with a
                            // fresh TypeToken of the resolved type.
                            BoundField boundField = this.createBoundField(context, field, name, TypeToken.get(fieldType), serialize, deserialize);
                            // put replaces any binding already under this name and returns it. A
                            // field named x after another named x, or a field whose alternate
                            // repeats its own name, displaces a binding and ends in the exception
                            // below.
                            BoundField existing = result.put(name, boundField);
                            // Keeps the first binding that any of this field's names displaced.
                            // One clash is enough to reject the class.
                            if (previous == null) {
                                previous = existing;
                            }
                        }

                        if (previous != null) {
                            // The message names the displaced binding, whose name is the clashing
                            // one.
                            throw new IllegalArgumentException(originalType + " declares multiple JSON fields named " + previous.name);
                        }
                    }
                }
                // Resolves the generic superclass against the current type before stepping up, so
                // type arguments carry to the next level.
                currentType = TypeToken.get($Gson$Types.resolve(currentType.getType(), classes, classes.getGenericSuperclass()));
                // The loop ends once the raw type is Object.
                classes = currentType.getRawType();
            }

            return result;
        }
    }

    @Override
    public <T> TypeAdapter<T> create(Gson context, TypeToken<T> type) {
        Class rawType = type.getRawType();
        // Primitive types are not assignable to Object, so they are declined with null.
        if (!Object.class.isAssignableFrom(rawType)) {
            return null;
        } else {
            // Fields are collected anew on each call, so a duplicate-name error surfaces when the
            // adapter is requested.
            ObjectConstructor<T> constructor = this.constructorConstructor.get(type);
            return new Adapter(constructor, this.getBoundFields(context, type, rawType));
        }
    }

    /**
     * Uses this factory's excluder; true means the field is bound in that direction.
     */
    public boolean excludeField(Field field, boolean serialize) {
        return excludeField(field, serialize, this.excluder);
    }

    /**
     * One bound field: its JSON name, whether it is written and whether it is read.
     */
    abstract static class BoundField {

        final boolean serialized;

        final boolean deserialized;

        final String name;

        protected BoundField(String name, boolean serialize, boolean deserialize) {
            this.name = name;
            this.serialized = serialize;
            this.deserialized = deserialize;
        }

        abstract void read(JsonReader reader, Object target) throws IOException, IllegalAccessException;

        abstract void write(JsonWriter writer, Object target) throws IOException, IllegalAccessException;

        abstract boolean writeField(Object target) throws IOException, IllegalAccessException;
    }


    public static final class Adapter<T>  extends TypeAdapter<T> {

        /**
         * Keyed by every JSON name, alternates included, so a field with alternates appears more
         * than once; only its primary-name entry has serialized set.
         */
        private final Map<String, BoundField> boundFields;

        private final ObjectConstructor<T> constructor;

        Adapter(ObjectConstructor<T> constructor, Map<String, BoundField> boundFields) {
            this.constructor = constructor;
            this.boundFields = boundFields;
        }

        /**
         * Fields are written in map insertion order, with the class's own fields before those of
         * its superclasses.
         */
        public void write(JsonWriter writer, T value) throws IOException {
            if (value == null) {
                // A null object is written as JSON null.
                writer.nullValue();
            } else {
                writer.beginObject();

                try {
                    Iterator<BoundField> iterator = this.boundFields.values().iterator();

                    while (iterator.hasNext()) {
                        BoundField boundField = iterator.next();
                        // Alternate-name entries are never serialized, so each field is written
                        // once, under its primary name.
                        if (boundField.writeField(value)) {
                            writer.name(boundField.name);
                            boundField.write(writer, value);
                        }
                    }
                } catch (IllegalAccessException ex) {
                    // Access failures are not expected here and surface as an AssertionError
                    // instead of a checked exception.
                    throw new AssertionError(ex);
                }

                writer.endObject();
            }
        }

        public T read(JsonReader reader) throws IOException {
            // JSON null reads as null and constructs nothing.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            } else {
                // The instance is created before any field is read, so fields absent from the
                // input keep their constructed values.
                T target = this.constructor.construct();

                try {
                    reader.beginObject();

                    while (reader.hasNext()) {
                        String fieldName = reader.nextName();
                        // Any of a field's names finds it; if the input gives a field twice, under
                        // one name or several, the later value is set last.
                        BoundField boundField = this.boundFields.get(fieldName);
                        // Unknown names and write-only fields are skipped with reader.skipValue() so
                        // that reading continues with the next name.
                        if (boundField != null && boundField.deserialized) {
                            boundField.read(reader, target);
                        } else {
                            reader.skipValue();
                        }
                    }
                } catch (IllegalStateException ex) {
                    // IllegalStateException from the reader is rethrown wrapped in JsonSyntaxException.
                    throw new JsonSyntaxException(ex);
                } catch (IllegalAccessException ex) {
                    throw new AssertionError(ex);
                }

                reader.endObject();
                return target;
            }
        }
    }
}

package b.a.b.w.m;

import b.a.b.r;
import b.a.b.t;
import b.a.b.u;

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
 * excluder rejects it, by JSON name into a b_2 adapter.
 */
public final class i implements u {

    private final b.a.b.w.c a;

    private final d d;

    private final b.a.b.d b_4;

    private final b.a.b.w.d c;

    private final b.a.b.w.n.b_2 e = b.a.b.w.n.b_2.a();

    public i(b.a.b.w.c constructorConstructor, b.a.b.d fieldNamingPolicy, b.a.b.w.d excluder,
             d jsonAdapterFactory) {
        this.a = constructorConstructor;
        this.b_4 = fieldNamingPolicy;
        this.c = excluder;
        this.d = jsonAdapterFactory;
    }

    private c a(final b.a.b.e context, final Field field,
                final String name, final b.a.b.x.a_2<?> fieldType,
                final boolean serialize, final boolean deserialize) {
        // Primitive fields are flagged so that a null read never overwrites them.
        final boolean isPrimitive = b.a.b.w.j.a((Type) fieldType.a());
        b.a.b.v.b_2 annotation = field.getAnnotation(b.a.b.v.b_2.class);
        // A field with the b_2 annotation uses the adapter d returns and writes with it directly.
        // Otherwise context.a supplies the adapter and writes go through m.
        t mapped = annotation != null ? d.a(a, context, fieldType, annotation) : null;
        final boolean annotated = mapped != null;

        if (mapped == null) {
            mapped = context.a(fieldType);
        }

        final t adapter;
        adapter = mapped;
        return new c(name, serialize, deserialize) {

            void a(b.a.b.y.a_2 reader, Object target) throws IllegalAccessException {
                Object value = adapter.a(reader);
                // Setting null on a primitive field through reflection throws
                // IllegalArgumentException, so a null value leaves the field's current value.
                if (value != null || !isPrimitive) {
                    field.set(target, value);
                }
            }

            // Skips fields that refer to the object itself
            public boolean a(Object target) throws IllegalAccessException {
                return this.b && field.get(target) != target;
            }

            void a(b.a.b.y.c writer, Object target) throws IOException, IllegalAccessException {
                Object value = field.get(target);
                Object typeAdapter = annotated ? adapter : new m(context, adapter, fieldType.b());

                ((t) typeAdapter).a(writer, value);
            }
        };
    }

    /**
     * A field is bound in one direction only if the excluder rejects neither its type nor the
     * field itself for that direction.
     */
    static boolean a(Field field, boolean serialize, b.a.b.w.d excluder) {
        return !excluder.a(field.getType(), serialize) && !excluder.a(field, serialize);
    }

    /**
     * Names the field is bound under: the annotation's value and then its alternates in order, or
     * the naming policy's name when the field has no b.a.b.v.c annotation.
     */
    private List<String> a(Field field){
        b.a.b.v.c nameAnnotation = field.getAnnotation(b.a.b.v.c.class);
        if(nameAnnotation==null){
            return Collections.singletonList(this.b_4.translateName(field));
        }else{
            String primaryName = nameAnnotation.value();
            String[] alternate = nameAnnotation.alternate();
            if(alternate.length == 0){
                return Collections.singletonList(primaryName);
            } else {
                ArrayList <String> fieldList = new ArrayList(1 + alternate.length);
                fieldList.add(primaryName);
                for(String alternateName : alternate){
                    fieldList.add(alternateName);
                }
                return fieldList;
            }
        }
    }

    private Map<String, c> a(b.a.b.e context, b.a.b.x.a_2<?> type, Class<?> raw) {
        LinkedHashMap<String, c> result = new LinkedHashMap();
        // Interfaces have no instance fields, so they yield an empty map.
        if (raw.isInterface()) {
            return result;
        } else {
            Type originalType = type.b();
            Class classes = raw;
            b.a.b.x.a_2 currentType = type;
            // Walks up to, but not including, Object. Subclass fields go in first, so a superclass
            // field with the same JSON name triggers the duplicate error.
            while (classes != Object.class) {
                Field[] fields = classes.getDeclaredFields();
                int count = fields.length;
                for (int index = 0; index < count; ++index) {
                    Field field = fields[index];
                    boolean serialize = this.a(field, true);
                    boolean deserialize = this.a(field, false);
                    if (serialize || deserialize) {
                        e.a(field);
                        // Resolves type variables against the current supertype, which is already
                        // resolved, so a field of type T declared in a generic superclass gets the
                        // concrete argument.
                        final Type fieldType = b.a.b.w.b_2.a(currentType.b(), classes, field.getGenericType());
                        List<String> fieldNames = this.a(field);
                        c previous = null;

                        for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                            String name = fieldNames.get(i);
                            // Only the first name writes. Alternate names are accepted for reading
                            // only.
                            if (i != 0) {
                                serialize = false;
                            }

                            c boundField = this.a(context, field, name, b.a.b.x.a_2.a(fieldType), serialize, deserialize);
                            c existing = result.put(name, boundField);
                            // Keeps the first binding that any of this field's names displaced.
                            // One clash is enough to reject the class.
                            if (previous == null) {
                                previous = existing;
                            }
                        }

                        if (previous != null) {
                            throw new IllegalArgumentException(originalType + " declares multiple JSON fields named " + previous.a);
                        }
                    }
                }
                // Resolves the generic superclass against the current type before stepping up, so
                // type arguments carry to the next level.
                currentType = b.a.b.x.a_2.a(b.a.b.w.b_2.a(currentType.b(), classes, classes.getGenericSuperclass()));
                classes = currentType.a();
            }

            return result;
        }
    }

    @Override
    public <T> t<T> a(b.a.b.e context, b.a.b.x.a_2<T> type) {
        Class rawType = type.a();
        // Primitive types are not assignable to Object, so they are declined with null.
        if (!Object.class.isAssignableFrom(rawType)) {
            return null;
        } else {
            b.a.b.w.h<T> constructor = this.a.a(type);
            return new b_2(constructor, this.a(context, type, rawType));
        }
    }

    public boolean a(Field field, boolean serialize) {
        return a(field, serialize, this.c);
    }

    /**
     * One bound field: a is the JSON name, b whether it is written, c whether it is read.
     */
    abstract static class c {

        final boolean b;

        final boolean c;

        final String a;

        protected c(String name, boolean serialize, boolean deserialize) {
            this.a = name;
            this.b = serialize;
            this.c = deserialize;
        }

        abstract void a(b.a.b.y.a_2 reader, Object target) throws IllegalAccessException;

        abstract void a(b.a.b.y.c writer, Object target) throws IOException, IllegalAccessException;

        abstract boolean a(Object target) throws IllegalAccessException;
    }


    public static final class b_2<T>  extends t<T> {

        private final Map<String, c> b_4;

        private final b.a.b.w.h<T> a;

        b_2(b.a.b.w.h<T> constructor, Map<String, c> boundFields) {
            this.a = constructor;
            this.b_4 = boundFields;
        }

        /**
         * Fields are written in map insertion order, with the class's own fields before those of
         * its superclasses.
         */
        public void a(b.a.b.y.c writer, T value) throws IOException {
            if (value == null) {
                writer.h();
            } else {
                writer.b();

                try {
                    Iterator iterator = this.b_4.values().iterator();

                    while (iterator.hasNext()) {
                        c boundField = (c) iterator.next();
                        if (boundField.a(value)) {
                            writer.a(boundField.a);
                            boundField.a(writer, value);
                        }
                    }
                } catch (IllegalAccessException ex) {
                    // Access failures are not expected here and surface as an AssertionError
                    // instead of a checked exception.
                    throw new AssertionError(ex);
                }

                writer.d();
            }
        }

        public T a(b.a.b.y.a_2 reader) {
            if (reader.q() == b.a.b.y.b_2.NULL) {
                reader.o();
                return null;
            } else {
                // The instance is created before any field is read, so fields absent from the
                // input keep their constructed values.
                T target = this.a.a();

                try {
                    reader.b();

                    while (reader.g()) {
                        String fieldName = reader.n();
                        c boundField = (c) this.b_4.get(fieldName);
                        // Unknown names and write-only fields are skipped with reader.r() so that
                        // reading continues with the next name.
                        if (boundField != null && boundField.c) {
                            boundField.a(reader, target);
                        } else {
                            reader.r();
                        }
                    }
                } catch (IllegalStateException ex) {
                    // IllegalStateException from the reader is rethrown wrapped in r.
                    throw new r(ex);
                } catch (IllegalAccessException ex) {
                    throw new AssertionError(ex);
                }

                reader.e();
                return target;
            }
        }
    }
}

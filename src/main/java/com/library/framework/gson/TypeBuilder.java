package com.library.framework.gson;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a generic type for Gson step by step: create(Resource.class).addSubType(ArrayList.class)
 * .addTypeParam(Commodity.class).build().getType() is Resource<ArrayList<Commodity>>.
 * addSubType adds a generic parameter and goes into it; addTypeParam adds a plain one at the
 * current level.
 */
public class TypeBuilder {

    private static class Level {
        final Class<?> raw;
        final List<Type> params = new ArrayList<>();

        Level(Class<?> raw) {
            this.raw = raw;
        }
    }

    private final List<Level> levels = new ArrayList<>();
    private Type type;

    private TypeBuilder(Class<?> raw) {
        levels.add(new Level(raw));
    }

    public static TypeBuilder create(Class<?> raw) {
        return new TypeBuilder(raw);
    }

    public TypeBuilder addSubType(Class<?> raw) {
        levels.add(new Level(raw));
        return this;
    }

    public TypeBuilder addTypeParam(Class<?> param) {
        levels.get(levels.size() - 1).params.add(param);
        return this;
    }

    // closes every open level, innermost first
    public TypeBuilder build() {
        Type inner = null;
        for (int i = levels.size() - 1; i >= 0; i--) {
            Level level = levels.get(i);
            if (inner != null) {
                level.params.add(inner);
            }
            inner = level.params.isEmpty() ? level.raw
                    : TypeToken.getParameterized(level.raw, level.params.toArray(new Type[0])).getType();
        }
        type = inner;
        return this;
    }

    public Type getType() {
        return type;
    }
}

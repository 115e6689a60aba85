// Stand-in for the workbench's Keys: builders for keys declared by an interpreter.
package com.zalvevio.api.base.algorithm.parameter.keys;

import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;

public final class Keys {
    private Keys() {
    }

    public static BooleanKeyBuilder newBooleanKey(AlgoParametersInterpreter owner, String key) {
        return new BooleanKeyBuilder(new BooleanKey(owner.getAlgoParameters(), owner.getClassKey(), key));
    }

    public static IntegerKeyBuilder newIntegerKey(AlgoParametersInterpreter owner, String key) {
        return new IntegerKeyBuilder(new IntegerKey(owner.getAlgoParameters(), owner.getClassKey(), key));
    }

    public static KeyBuilder<Double, DoubleKey> newDoubleKey(AlgoParametersInterpreter owner, String key) {
        return new KeyBuilder<>(new DoubleKey(owner.getAlgoParameters(), owner.getClassKey(), key));
    }

    public static KeyBuilder<String, StringKey> newStringKey(AlgoParametersInterpreter owner, String key) {
        return new KeyBuilder<>(new StringKey(owner.getAlgoParameters(), owner.getClassKey(), key));
    }

    public static <E extends Enum<E>> KeyBuilder<E, EnumKey<E>> newEnumKey(AlgoParametersInterpreter owner, String key, Class<E> type) {
        return new KeyBuilder<>(new EnumKey<>(owner.getAlgoParameters(), owner.getClassKey(), key, type));
    }

    public static KeyBuilder<com.zalvevio.api.base.algorithm.parameter.ClcUrlBean, ClcObjectKey> newClcObjectKey(AlgoParametersInterpreter owner, String key, Class<?>... types) {
        ClcObjectKey k = new ClcObjectKey(owner.getAlgoParameters(), owner.getClassKey(), key);
        if (types.length > 0) {
            k.typeConstraints = types;
        }
        return new KeyBuilder<>(k);
    }

    public static FileKeyBuilder newFileKey(AlgoParametersInterpreter owner, String key) {
        return new FileKeyBuilder(new FileKey(owner.getAlgoParameters(), owner.getClassKey(), key));
    }

    /** A builder that starts from the settings of an existing file key. */
    public static FileKeyBuilder newFileKey(FileKey key) {
        return new FileKeyBuilder(new FileKey(key));
    }
}

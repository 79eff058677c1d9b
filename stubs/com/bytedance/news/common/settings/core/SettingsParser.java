package com.bytedance.news.common.settings.core;

/**
 * Stand-in for the vendor settings library (not served by any registry): gives a generated
 * settings class an instance of the parser class it names, from its creator, else through the
 * class's no-argument constructor.
 */
public class SettingsParser {

    public static <T> T parserFor(Class<T> type, InstanceCreator creator) {
        T parser = creator.create(type);
        if (parser != null) {
            return parser;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}

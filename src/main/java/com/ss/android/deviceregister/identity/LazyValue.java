package com.ss.android.deviceregister.identity;

/**
 * 线程安全的懒加载值持有者。
 *
 * <p>支持：
 * <ul>
 *   <li>按需加载并缓存；
 *   <li>外部主动 {@link #setValue(Object)} 注入；
 *   <li>用 {@link #value} 非空（而非 {@link #initialized} 标记）作为快速返回依据。
 * </ul>
 *
 * @param <T> 存储的值类型
 */
public abstract class LazyValue<T> {

    private volatile T value;

    private volatile boolean initialized = false;

    /**
     * 获取值，未缓存时按需加载。
     *
     * <p>{@code value != null} 时直接返回，无锁。
     */
    public T getValue() {
        // 以 value 是否为空判断，而不是 initialized
        if (value != null) {
            // A null from createValue is never treated as loaded, so createValue runs again on the
            // next call.
            return value;
        }

        return loadValue();
    }

    /**
     * 主动设置值。**会覆盖**已加载的值并标记初始化完成。
     */
    public void setValue(T value) {
        this.value = value;
        // isInitialized turns true only here. Values produced by createValue leave it false.
        initialized = true;
    }

    /** 返回是否已通过 {@link #setValue} 设置过值。 */
    public boolean isInitialized() {
        return initialized;
    }

    /** 委托创建并写入 {@link #value}。Double-check 锁内再判 null，避免覆盖 setValue 注入的值。 */
    private T loadValue() {
        if (value != null) {
            return value;
        }
        synchronized (this) {
            if (value != null) {
                return value;
            }
            // Runs under the instance lock. A non-null result is kept and returned to all later
            // callers.
            value = createValue();
            return value;
        }
    }

    /** 子类实现：首次访问时执行加载 / 创建逻辑。 */
    protected abstract T createValue();
}

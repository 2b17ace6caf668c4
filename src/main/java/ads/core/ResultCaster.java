package ads.core;

/**
 * Converts by casting input to ResultValue, so null passes through and any other type throws
 * ClassCastException.
 */
public final class ResultCaster implements Converter {
    public ResultCaster(ResultSource ignored) {
    }

    @Override
    public final Object apply(Object input) {
        return (ResultValue) input;
    }
}

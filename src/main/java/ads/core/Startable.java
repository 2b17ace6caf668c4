/*
 * Contract for something that starts, and stops with a possible IOException.
 */
package ads.core;

import java.io.IOException;

public interface Startable {
    void start();

    void stop() throws IOException;
}

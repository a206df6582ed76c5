/*
 * A no-argument callback that reports a boolean result.
 */
package net.zalrelia.xpstorage.util;

public interface EmptyConsumer {
    boolean accept();
}

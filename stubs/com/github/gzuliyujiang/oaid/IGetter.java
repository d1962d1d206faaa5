// Stand-in for the OAID library's result callback (com.github.gzuliyujiang.oaid).
package com.github.gzuliyujiang.oaid;

/**
 * Result of an OAID lookup.
 */
public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}

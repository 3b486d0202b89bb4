/*
 * Declares one no-argument callback, onParseFinish, for implementers to receive.
 */
package com.br.belrorix.liber.Interfaces;

public interface AsyncParser {
    void onParseFinish();
}

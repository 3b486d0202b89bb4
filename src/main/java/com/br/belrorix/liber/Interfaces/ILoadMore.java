/*
 * Declares one no-argument callback, onLoadMore, for implementers to handle.
 */
package com.br.belrorix.liber.Interfaces;

public interface ILoadMore {
    void onLoadMore();
}

package com.br.belrorix.liber.Interfaces;

/**
 * Declares AddLoading, which receives a single boolean flag named isShow.
 */
public interface ILoadingActivity {
    public void AddLoading(boolean isShow);
}

/*
 * Lets callers hand an implementer a BaseFragment and an integer selected count.
 */
package com.br.belrorix.liber.Interfaces;

import com.br.belrorix.util.Base.BaseFragment;

public interface FragmentContainerInterface {
	void setCurrentFragment(BaseFragment fragment);
	void setSelectedCount(int selected_count);
}

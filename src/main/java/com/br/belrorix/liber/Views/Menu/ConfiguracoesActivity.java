package com.br.belrorix.liber.Views.Menu;

import com.br.belrorix.util.Base.BaseActivity;

public class ConfiguracoesActivity extends BaseActivity {
}

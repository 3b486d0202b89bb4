package com.br.belrorix.util.Components;

/**
 * One row of a CheckboxAdapter: the id reported when checked, the text shown and the state.
 */
public class CheckboxItem {

    private int id;
    private String nome;
    private boolean checked;

    public CheckboxItem(int id, String nome, boolean checked) {
        this.id = id;
        this.nome = nome;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

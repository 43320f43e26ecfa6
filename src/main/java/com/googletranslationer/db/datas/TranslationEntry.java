/*
 * Plain entity with a getter and a setter for each of its four columns, which the DAO reads and
 * fills.
 */
package com.googletranslationer.db.datas;

/**
 * One cached translation: a source text, the language it was translated to, and the result.
 */
public class TranslationEntry {
    /**
     * Row key: null until the entity is inserted, then set by the DAO to the row id.
     */
    private Long id;
    private String srcText;
    private String dstLang;
    private String translationText;

    /**
     * No-argument form used when the DAO reads a row into a fresh entity.
     */
    public TranslationEntry() {
    }

    /**
     * Pass null as id for a row not yet stored.
     */
    public TranslationEntry(Long id, String srcText, String dstLang, String translationText) {
        this.id = id;
        this.srcText = srcText;
        this.dstLang = dstLang;
        this.translationText = translationText;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSrcText() {
        return srcText;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public String getDstLang() {
        return dstLang;
    }

    public void setDstLang(String dstLang) {
        this.dstLang = dstLang;
    }

    public String getTranslationText() {
        return translationText;
    }

    public void setTranslationText(String translationText) {
        this.translationText = translationText;
    }
}

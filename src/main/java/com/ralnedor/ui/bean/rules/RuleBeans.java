/*
 * Plain data beans that describe a versioned rule set. It holds a version number, a date, list
 * rules and page rules. The list rules are built from a URL plus lists of allowed prefixes and
 * ignored characters. The page rules are built from a delete list and a list of typed entries,
 * each with a start string, selectors and ignores. No method here interprets the rules: every
 * setter stores the reference it is given and every getter hands it back unchanged, so the nesting
 * only mirrors the shape of the data.
 */
package com.ralnedor.ui.bean.rules;

import com.solroren.bean.BaseBean;

import java.util.List;

/**
 * Extends BaseBean, while the nested ListRulesEntity and PageRulesEntity do not. All four fields
 * keep their defaults (0 or null) until their setters run.
 */
public class RuleBeans extends BaseBean{

    private int version;
    /**
     * Kept as the raw string it was given; nothing here parses or checks it.
     */
    private String date;
    private ListRulesEntity list_rules;
    private PageRulesEntity page_rules;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setList_rules(ListRulesEntity list_rules) {
        this.list_rules = list_rules;
    }

    public void setPage_rules(PageRulesEntity page_rules) {
        this.page_rules = page_rules;
    }

    public int getVersion() {
        return version;
    }

    public String getDate() {
        return date;
    }

    public ListRulesEntity getList_rules() {
        return list_rules;
    }

    public PageRulesEntity getPage_rules() {
        return page_rules;
    }

    /**
     * Holds one list rule. Both lists are stored by reference, so later changes to the caller's
     * list show up through the getters.
     */
    public static class ListRulesEntity {

        private String url;
        private List<String> allow_pres;
        private List<String> ignore_char;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setAllow_pres(List<String> allow_pres) {
            this.allow_pres = allow_pres;
        }

        public void setIgnore_char(List<String> ignore_char) {
            this.ignore_char = ignore_char;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the stored list itself, or null if it was never set, so callers should check for
         * null before iterating.
         */
        public List<String> getAllow_pres() {
            return allow_pres;
        }

        public List<String> getIgnore_char() {
            return ignore_char;
        }
    }

    /**
     * Page-level rules. Both delete and types are null until set, and types holds TypesEntity
     * entries.
     */
    public static class PageRulesEntity {

        private List<String> delete;
        private List<TypesEntity> types;

        public void setDelete(List<String> delete) {
            this.delete = delete;
        }

        public void setTypes(List<TypesEntity> types) {
            this.types = types;
        }

        public List<String> getDelete() {
            return delete;
        }

        public List<TypesEntity> getTypes() {
            return types;
        }

        /**
         * A single typed rule: starts is one string, while selects and ignore are lists, each null
         * until set.
         */
        public static class TypesEntity extends BaseBean{

            private String starts;
            private List<String> selects;
            private List<String> ignore;

            public void setStarts(String starts) {
                this.starts = starts;
            }

            public void setSelects(List<String> selects) {
                this.selects = selects;
            }

            public void setIgnore(List<String> ignore) {
                this.ignore = ignore;
            }

            public String getStarts() {
                return starts;
            }

            public List<String> getSelects() {
                return selects;
            }

            public List<String> getIgnore() {
                return ignore;
            }

            /**
             * Holds one select string, one delete string and one text string; unlike the lists
             * above, each of its three values is a single string.
             */
            public static class AboutsEntity {
                private String select;
                private String delete;
                private String text;

                public void setSelect(String select) {
                    this.select = select;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public void setDelete(String delete) {
                    this.delete = delete;
                }

                public String getSelect() {
                    return select;
                }

                public String getText() {
                    return text;
                }

                public String getDelete() {
                    return delete;
                }
            }
        }
    }
}

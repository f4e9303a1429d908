/*
 * Holds a parsed library response: a header describing the file and a body of catalogs, each keyed
 * by series and generation codes and listing its CatalogItem entries. Fields are never assigned
 * here, only read through getters, so any field left unset stays null.
 */
package jp.melneren.carapp.json;

import java.util.List;

import jp.melneren.carapp.item.CatalogItem;

public class LibraryJson {

    Head head;
    ResponseData responseData;

    public class Head {
        String fileName;
        String fileId;
        String fileUpdateDate;
        String ownerName;

        public String getFileName() {
            return fileName;
        }

        public String getFileId() {
            return fileId;
        }

        public String getFileUpdateDate() {
            return fileUpdateDate;
        }

        public String getOwnerName() {
            return ownerName;
        }
    }

    public class ResponseData {
        List<Catalog> catalog;

        public List<Catalog> getCatalog() {
            return catalog;
        }

        /**
         * One catalog group; getCatalogList returns the held list itself, so changes by a caller
         * show in this object.
         */
        public class Catalog {
            String seriesCode;

            String generationCode;

            List<CatalogItem> catalogList;

            public String getSeriesCode() {
                return seriesCode;
            }

            public String getGenerationCode() {
                return generationCode;
            }

            public List<CatalogItem> getCatalogList() {
                return catalogList;
            }
        }
    }

    public ResponseData getResponseData() {
        return responseData;
    }
}

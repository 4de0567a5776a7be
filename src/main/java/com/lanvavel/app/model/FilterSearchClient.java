/*
 * Case-insensitive substring search over a client's name, first address and contact name; the
 * query is lower-cased once when set, and an empty query keeps every client.
 */
package com.lanvavel.app.model;

public class FilterSearchClient implements Filter<Client> {
    String query = "";

    public FilterSearchClient(String query) {
        this.query = query.toLowerCase();
    }

    public void setQuery(String query) {
        this.query = query.toLowerCase();
    }

    public String getQuery() {
        return query;
    }

    @Override
    public Client filter(Client data) {

        if (query.equals("")) return data;
        else {
            // Only the first address is searched; e.g. query "main" matches "12 Main St".
            if (data.getName().toLowerCase().indexOf(query) != -1 || data.getAddresses()[0].toLowerCase().indexOf(query) != -1 ||
                    data.getContactName().toLowerCase().indexOf(query) != -1)
                return data;
            else return null;
        }
    }
}

/*
 * Copies rows, start and total from a pagination response into a PaginationData unchanged; the
 * response itself must be non-null.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.common.PaginationData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.common.PaginationResponse;

public class PaginationMapper extends DataMapper<PaginationResponse, PaginationData> {

    @Override
    public PaginationData mapResponse(PaginationResponse response) {
        return PaginationData.builder()
                .rows(response.rows)
                .start(response.start)
                .total(response.total)
                .build();
    }

}

/*
 * Pairs the analysis of a main data model with the analysis of its related data model. Both are
 * DataSModelAnalysis instances, held as plain mutable fields with no checks.
 */
package com.garnedor.speedcode.common.analysismodel.datas;

/**
 * @program: SpeedCode
 */
public class DataSAnalysis {

    private DataSModelAnalysis datamodel;

    private DataSModelAnalysis relationsDataModel;

    public DataSModelAnalysis getRelationsDataModel() {
        return relationsDataModel;
    }

    public void setRelationsDataModel(DataSModelAnalysis relationsDataModel) {
        this.relationsDataModel = relationsDataModel;
    }

    public DataSModelAnalysis getDatamodel() {
        return datamodel;
    }

    public void setDatamodel(DataSModelAnalysis datamodel) {
        this.datamodel = datamodel;
    }


}

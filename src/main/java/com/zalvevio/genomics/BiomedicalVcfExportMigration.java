/*
 * Migrates the biomedical VCF export element to the generic vcf export key, starting from the
 * display name "Export VCF (Biomedical)". Parameters are carried over by restoring the new set
 * from the old parameters' full map, and then output naming is updated. Locking roles are copied
 * unchanged.
 */
package com.zalvevio.genomics;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.Parameter;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.clc.workflows.bean.WorkflowRole;
import com.zalvevio.base.algo.export.ExportAlgoMigrations;
import com.zalvevio.plugins.actions.export.ExportAlgoAction;
import com.zalvevio.progene.workflow.migration.RemapEndMigration;

import java.util.Map;

public class BiomedicalVcfExportMigration extends RemapEndMigration {

    public BiomedicalVcfExportMigration(double fromVersion) {
        super(fromVersion, "Export VCF (Biomedical)", ExportAlgoAction.getClassKey("vcf"));
    }

    @Override
    protected boolean doMigrateParameters(AlgoParameters newParameters, AlgoParameters oldParameters, Target<String> errorTarget) {
        Map<String, Parameter<?>> oldMap = oldParameters.asMap();
        newParameters.restoreFromMap(oldMap);
        // Runs after restoreFromMap, so it acts on the copied values.
        ExportAlgoMigrations.updateOutputNaming(newParameters);
        return true;
    }

    @Override
    protected boolean doMigrateLockingInformation(AlgoParameters newParameters, Map<String, WorkflowRole> lockingTarget, Map<String, WorkflowRole> oldLockingInformation, Target<String> errorTarget) {
        // putAll copies every old role and overwrites any entry already in lockingTarget under the
        // same key.
        lockingTarget.putAll(oldLockingInformation);
        return true;
    }
}

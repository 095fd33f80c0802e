/*
 * Builds the Intent that opens BeadModeActivity for one project and reads that project id back on
 * arrival, failing fast when it is absent.
 */
package com.lorveno.ledbeadstudio.bead_mode;

import android.content.Context;
import android.content.Intent;

public final class BeadModeIntent {

    /**
     * Both methods use this key, so the id stored by create is the one requireProjectId reads.
     */
    public static final String EXTRA_PROJECT_ID = "bead_mode_project_id";

    private BeadModeIntent() {
    }

    public static Intent create(Context context, String projectId) {
        Intent intent = new Intent(context, BeadModeActivity.class);
        intent.putExtra(EXTRA_PROJECT_ID, projectId);
        return intent;
    }

    /**
     * Throws IllegalArgumentException for a null or empty id, so a caller either gets a non-empty
     * id or stops here.
     */
    public static String requireProjectId(Intent intent) {
        String projectId = intent.getStringExtra(EXTRA_PROJECT_ID);
        if (projectId == null || projectId.isEmpty()) {
            throw new IllegalArgumentException("Missing project id");
        }
        return projectId;
    }
}

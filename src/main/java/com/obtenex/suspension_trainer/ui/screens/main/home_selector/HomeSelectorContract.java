/*
 * The selector's presenter says whether a program is already chosen and delivers the list through
 * showPrograms. After a program and level are picked, it reports success or failure through
 * onProgramLoaded.
 */
package com.obtenex.suspension_trainer.ui.screens.main.home_selector;

import com.obtenex.suspension_trainer.data.model.TrainingProgram;

import java.util.List;

public interface HomeSelectorContract {

    interface View {
        void showPrograms(List<TrainingProgram> programs);

        void onProgramLoaded(boolean isSuccessful);
    }

    interface Presenter {
        void attachView(View view);

        void detachView();

        boolean isProgramSelected();

        void getPrograms();

        void selectProgram(int programId, int level);
    }
}

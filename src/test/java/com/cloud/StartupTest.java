/*
 * Checks that startup registers exactly three REST controllers, by running the printer and
 * matching its console lines character for character.
 */
package com.cloud;

import com.cloud.component.ControllerBeanPrinter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.assertj.core.api.Assertions.assertThat;

@ExtendWith(OutputCaptureExtension.class)
class StartupTest extends ApiTest {

    @Autowired
    private ControllerBeanPrinter printer;

    @Test
    void startsAndPrintsTheThreeRestControllersWithTheirPaths(CapturedOutput output) {
        // The printer is run inside the test so that its output falls within the captured window.
        printer.run();
        assertThat(output.getOut()).contains("Controller szie:3",
                "Controller: delegateController Path: /api/delegate",
                "Controller: formController Path: /api/form",
                "Controller: loginController Path: /api/login");
    }
}

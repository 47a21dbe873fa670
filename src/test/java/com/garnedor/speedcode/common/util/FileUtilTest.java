package com.garnedor.speedcode.common.util;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class FileUtilTest {

    @Test
    void posixPathJoinsSegmentsAndSkipsEmptyOnes() {
        // routes: "/" + app route prefix (null without an app) + formatted page path
        assertThat(FileUtil.posixPath("/", null, "/mod/page")).isEqualTo("/mod/page");
        assertThat(FileUtil.posixPath("preview", "web", "/src/pages/index/api")).isEqualTo("preview/web/src/pages/index/api");
        assertThat(FileUtil.posixPath("a\\b\\", "c/")).isEqualTo("a/b/c");
    }

    @Test
    void relativePathsAreTakenOnlyUnderTheWholePrefix() {
        assertThat(FileUtil.removePathPrefixAndConvertPosix("/ws/back", "/ws/back/.project-store/code")).isEqualTo(".project-store/code");
        assertThat(FileUtil.removePathPrefixAndConvertPosix("/ws/back", "/ws/backup/x")).isEqualTo("/ws/backup/x");
        assertThat(FileUtil.getRelativeModule("/store/code/sys/user/t.dbd", "/store/code", "/")).isEqualTo("sys/user");
        assertThat(FileUtil.packagePath("/com/garnedor/hussar", "t000000.crm", "/sys/user")).isEqualTo("com.garnedor.hussar.t000000.crm.sys.user");
    }
}

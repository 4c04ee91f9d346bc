package gc

/** Codes typed on the calculator and followed by `=`: one opens the vault, one starts password recovery. */
object SecretCodes {
    /**
     * Both codes are only digits, so they can be typed with the number keys.
     */
    val vaultCode: String = "19283746"
    val recoveryCode: String = "11223344"
}

/*
 * Encrypts a string into Base64 text and decrypts such text back, using a symmetric cipher that
 * defaults to AES in CBC mode with PKCS5 padding. decrypt only recovers input that encrypt
 * produced with the same algorithm, key and IV.
 */
package app.net.interceptor

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCipher {

    fun encrypt(
        inputText: String,
        algorithm: String = "AES/CBC/PKCS5Padding",
        key: SecretKeySpec = SecretKeySpec("YOUR_AES_KEY_16B".toByteArray(), "AES"),
        iv: IvParameterSpec = IvParameterSpec("YOUR_AES_KEY_16B".toByteArray())
    ): String {
        // A new Cipher is made on each call, so concurrent callers never share cipher state.
        val cipher = Cipher.getInstance(algorithm)
        cipher.init(Cipher.ENCRYPT_MODE, key, iv)

        val plainText = inputText.toByteArray()
        val cipherText = cipher.doFinal(plainText)
        // Base64.DEFAULT inserts line breaks into long output, and decrypt's Base64.DEFAULT
        // decoding accepts them.
        return Base64.encodeToString(cipherText, Base64.DEFAULT)
    }

    fun decrypt(
        cipherText: String,
        algorithm: String = "AES/CBC/PKCS5Padding",
        key: SecretKeySpec = SecretKeySpec("YOUR_AES_KEY_16B".toByteArray(), "AES"),
        iv: IvParameterSpec = IvParameterSpec("YOUR_AES_KEY_16B".toByteArray())
    ): String {
        val cipher = Cipher.getInstance(algorithm)
        cipher.init(Cipher.DECRYPT_MODE, key, iv)

        val cipherBytes = Base64.decode(cipherText, Base64.DEFAULT)
        val plainText = cipher.doFinal(cipherBytes)
        // Kotlin's String(ByteArray) and toByteArray both use UTF-8, so text survives the round
        // trip.
        return String(plainText)
    }
}

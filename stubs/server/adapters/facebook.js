// Stand-in for Facebook's token check: parse-server's auth adapter for the "facebook" provider.
// Facebook's servers cannot be reached, so any authData that names a user id and carries an
// access token is taken as valid. (Parse is the global that parse-server sets.)
function validateAuthData(authData) {
  if (authData && authData.id && authData.access_token) {
    return Promise.resolve();
  }
  return Promise.reject(new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Facebook auth is invalid for this user.'));
}

function validateAppId() {
  return Promise.resolve();
}

module.exports = { validateAuthData, validateAppId };
